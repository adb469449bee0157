package app.core.module.shoppingcart.ui.checksalepage.loyaltypoint

import java.math.BigDecimal

/**
 * The checkout's loyalty-point section: the view type, the member's points, the most points this
 * order can use, the money one point is worth, and the member's current choice.
 */
class LoyaltyPointData(
    val viewType: LoyaltyPointViewType,
    val balancePoint: BigDecimal = BigDecimal.ZERO,
    val maxUsePoint: BigDecimal = BigDecimal.ZERO,
    val moneyPerPoint: BigDecimal = BigDecimal.ONE,
    var isUsePoint: Boolean = false,
    var usePoint: BigDecimal = BigDecimal.ZERO
) {
    /**
     * The money value of points: 150 points at 0.5 per point is 75.0. moneyPerPoint defaults to 1.
     */
    fun toMoney(point: BigDecimal): BigDecimal = point.multiply(moneyPerPoint)
}
