/*
 * Formats a cost in points and money. Zero points gives only the price with its currency symbol. A
 * zero price gives only pointText filled with the ungrouped count. Otherwise the count is grouped
 * by "#,###" (1234 becomes "1,234") and joined to the price with " + ".
 */
package app.promo.points

import java.math.BigDecimal
import java.text.DecimalFormat

fun formatPointPrice(point: Int, pointText: String, price: BigDecimal): String {
    return if (point == 0) {
        PriceFormatHelper.parse(price).apply {
            showCurrencySymbolInPrice = true
        }.toString()
    } else if (price.compareTo(BigDecimal.ZERO) == 0) {
        String.format(pointText, point)
    } else {
        val pointFormatString =
            String.format(
                pointText,
                DecimalFormat("#,###").format(point)
            )
        val priceFormatString =
            PriceFormatHelper.parse(price).apply {
                showCurrencySymbolInPrice = true
            }.toString()
        "$pointFormatString + $priceFormatString"
    }
}
