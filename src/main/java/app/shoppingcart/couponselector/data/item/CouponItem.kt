package app.shoppingcart.couponselector.data.item

import java.math.BigDecimal

/** One of the member's e-coupons, as the selector lists it for the cart. */
data class CouponItem(
    val couponId: Long = 0,
    val slaveId: Long = 0,
    val name: String = "",
    val discount: BigDecimal = BigDecimal.ZERO,
    val reachPrice: BigDecimal = BigDecimal.ZERO,
    val isShippingCoupon: Boolean = false,
    val isUsable: Boolean = false,
)
