package com.torlanix.data.model.currencyrate

import java.math.BigDecimal

/** The rates from one currency to others, as of a date. */
data class CurrencyExchangeRate(
    val fromCurrency: String,
    val rateDate: String?,
    val toCurrencyRates: Map<String, BigDecimal>,
)
