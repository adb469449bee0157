package app.welcome.core.config.currency

/** A currency the shop can show prices in: its code, symbol and name. */
class CurrencyInfo(val code: String, val symbol: String, val name: String) {
    /**
     * The copy holds the same code, symbol and name as other.
     */
    constructor(other: CurrencyInfo) : this(other.code, other.symbol, other.name)
}
