package app.promo.points

import app.image.formatPrice
import java.math.BigDecimal
import java.util.Currency
import java.util.Locale

/**
 * Formats a price, with the currency symbol in front when asked; [parse] and [create] are the
 * same, as are [showCurrencySymbolInPrice] and [withCurrencySymbol].
 */
class PriceFormatHelper private constructor(private val price: BigDecimal) {

    var showCurrencySymbolInPrice = false

    var withCurrencySymbol: Boolean
        get() = showCurrencySymbolInPrice
        set(value) {
            showCurrencySymbolInPrice = value
        }

    override fun toString(): String {
        val text = formatPrice(price)
        return if (showCurrencySymbolInPrice) Currency.getInstance(Locale.getDefault()).symbol + text else text
    }

    companion object {
        @JvmStatic
        fun parse(price: BigDecimal) = PriceFormatHelper(price)

        @JvmStatic
        fun create(price: BigDecimal) = PriceFormatHelper(price)
    }
}
