package app.welcome.framework.util.currency

import app.welcome.core.config.currency.CurrencyInfo

/** Holds the currency prices are shown in, as chosen or detected at start. */
object CurrencyUpdater {
    @JvmStatic
    var currency: CurrencyInfo? = null
        private set

    @JvmStatic
    var currencyCode: String? = null
        private set

    @JvmStatic
    fun updateCurrency(info: CurrencyInfo, code: String) {
        // Both are written only here, together. Reads before the first call see null.
        currency = info
        currencyCode = code
    }
}
