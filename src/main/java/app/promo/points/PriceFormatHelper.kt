package app.promo.points

import app.image.LocaleCurrencyHelper
import app.image.formatPrice
import java.math.BigDecimal

/**
 * Formats a price, with the chosen currency's symbol in front when asked; [parse] and [create] are the
 * same, as are [showCurrencySymbolInPrice] and [withCurrencySymbol].
 */
class PriceFormatHelper private constructor(private val price: BigDecimal) {

    var showCurrencySymbolInPrice = false

    /**
     * This holds no state of its own: it reads and writes showCurrencySymbolInPrice.
     */
    var withCurrencySymbol: Boolean
        get() = showCurrencySymbolInPrice
        set(value) {
            showCurrencySymbolInPrice = value
        }

    override fun toString(): String {
        val text = formatPrice(price)
        // The symbol is looked up on every call, so a change of base currency shows on the next
        // toString.
        return if (showCurrencySymbolInPrice) LocaleCurrencyHelper.getBaseCurrencyInfo().symbol + text else text
    }

    companion object {
        @JvmStatic
        fun parse(price: BigDecimal) = PriceFormatHelper(price)

        @JvmStatic
        fun create(price: BigDecimal) = PriceFormatHelper(price)
    }
}
