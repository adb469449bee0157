/*
 * AvailableLanguage pairs a return code with AvailableLanguageData. Every field of both may be
 * null except the two auto-detect flags and preferredLanguages, which callers can read without a
 * null check.
 */
package com.torlanix.data.model.language

/** The shop's language and currency settings, as the server answers them. */
data class AvailableLanguage(
    val ReturnCode: String?,
    val availableData: AvailableLanguageData?,
)

data class AvailableLanguageData(
    val availableLanguages: List<String>?,
    val defaultLanguage: String?,
    val isEnableLanguage: Boolean?,
    val isEnableAutoDetectLanguage: Boolean,
    val preferredLanguages: List<String>,
    val isSwitchCurrencyEnable: Boolean?,
    val availableCurrencies: List<String>?,
    val isEnableAutoDetectCurrency: Boolean,
    val preferredCurrency: String?,
)
