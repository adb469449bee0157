/*
 * Keeps the app's language and currency choices in one private SharedPreferences file and turns
 * them into a Locale applied to a Context. initPreferences must run before any call that reads
 * sharePrefs. The locale comes from a stored alien language and region when that toggle is set.
 * Otherwise it comes from the switch language, or the device language, with a region taken from
 * that tag or from the default language. Currency lookups filter AppConfig data by stored code
 * sets, and exchange rates live in memory until setCurrencyRates replaces them.
 */
package app.image

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import app.shop.base.config.AppConfig
import app.welcome.core.config.currency.CurrencyInfo
import com.torlanix.data.model.currencyrate.CurrencyExchangeRate
import java.math.BigDecimal
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale

object LocaleCurrencyHelper {

    private const val mKeySharedPreference = "com.torlanix.shared.preference"
    private const val mKeyIsAlien = "com.torlanix.app.alien.toggle"
    private const val mKeyAlienLang = "com.torlanix.app.alien.lang"
    private const val mKeyAlienRegion = "com.torlanix.app.alien.region"
    private const val mKeyAvailableCurrencies = "com.torlanix.app.shop.available.currency"
    private const val mKeyAvailableLanguages = "com.torlanix.app.shop.available.langs"
    private const val mKeyBaseCurrency = "com.torlanix.app.switch.base.currency"
    private const val mKeySwitchLang = "com.torlanix.app.switch.lang"
    private const val mKeyDefaultLang = "com.torlanix.app.shop.default.lang"
    private const val mKeyLangEnable = "com.torlanix.app.shop.switch.lang.status"
    private const val mKeyLangDisplay = "display"

    /**
     * Assigned by initPreferences; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sharePrefs: SharedPreferences

    /**
     * Outer key is the source currency code and inner key is the target code. It starts from
     * AppConfig's defaults.
     */
    var currencyRates: Map<String, Map<String, BigDecimal>> = AppConfig.defaultCurrencyRates.value

    @JvmStatic
    fun initPreferences(context: Context){
        sharePrefs = context.getSharedPreferences(
            mKeySharedPreference,
            Context.MODE_PRIVATE,
        )
    }

    fun applySavedLocale(context: Context) {
        // When the alien language or region was never stored, "zh" and "TW" are used.
        if (sharePrefs.getBoolean(mKeyIsAlien, false)) {
            val lang = sharePrefs.getString(mKeyAlienLang, "zh") ?: "zh"
            val region = sharePrefs.getString(mKeyAlienRegion, "TW") ?: "TW"
            val locale = Locale(lang, region)
            // Both branches set the JVM default locale and change the configuration object taken
            // from the context's resources; below N the deprecated updateConfiguration pushes it
            // back into those resources.
            if (SDK_INT >= N) {
                Locale.setDefault(locale)
                val configuration: Configuration = context.resources.configuration
                configuration.setLocale(locale)
                configuration.setLayoutDirection(locale)
                context.createConfigurationContext(configuration)
            } else {
                Locale.setDefault(locale)
                val resources = context.resources
                val configuration = resources.configuration
                configuration.locale = locale
                configuration.setLayoutDirection(locale)
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        } else {
            val lang: String = getSwitchLanguage()
            // Takes the part after the first hyphen of the default language, so a default like
            // "zh-TW" gives "TW"; a default with no hyphen gives no region.
            val defaultRegion: String = Regex("-").split(getDefaultLang()).getOrElse(1) { "" }
            // The region prefers the country of the switch language tag, so "en-US" gives "US". A
            // bare "en" gives an empty country, and defaultRegion is used instead.
            applyLocale(
                context, lang,
                Locale.forLanguageTag(getSwitchLang()).country.ifEmpty { defaultRegion },
            )
        }
    }

    fun setCurrencyRates(currencyRate: List<CurrencyExchangeRate>) {
        val mapRates = hashMapOf<String, Map<String, BigDecimal>>()
        // A later entry with the same source currency overwrites an earlier one.
        currencyRate.forEach { (fromCurrency, _, toCurrencyRatesMap) ->
            mapRates[fromCurrency] = toCurrencyRatesMap
        }
        // The whole map is replaced, so source currencies missing from the list lose their rates.
        this.currencyRates = mapRates
    }

    /**
     * On N and above it returns the new context from createConfigurationContext. Below N it
     * returns the same context after updating its resources.
     */
    fun applyLocale(context: Context, lang: String, region: String): Context {
        val locale = Locale(lang, region)
        var localeContext = context
        if (SDK_INT >= N) {
            Locale.setDefault(locale)
            val resources = context.resources
            val configuration = resources.configuration
            configuration.setLocale(locale)
            configuration.setLayoutDirection(locale)
            localeContext = context.createConfigurationContext(configuration)
        } else {
            Locale.setDefault(locale)
            val resources = context.resources
            val configuration = resources.configuration
            configuration.locale = locale
            configuration.setLayoutDirection(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return localeContext
    }

    /**
     * The match is on exact tag text, so a device tag such as "en-US" only matches an identical
     * key. It gives null when the matched language has no display entry, and "" when no language
     * matches.
     */
    fun getSwitchLangDisplayName(): String? {
        val switchLang = getSwitchLang()
        getAvailableLanguages().forEach { (languageCode, languageDetails) ->
            if (languageCode == switchLang) return languageDetails[mKeyLangDisplay]
        }
        return ""
    }

    /**
     * Falls back to the default language's display name when lang is absent or maps to an empty
     * detail map. If lang is present but lacks a display entry, "" is returned without that
     * fallback.
     */
    fun getLangDisplayName(lang: String): String {
        return getAvailableLanguages()[lang]?.takeIf { languages -> languages.isNotEmpty() }
            ?.let { languages -> languages[mKeyLangDisplay] ?: "" }
            ?: getAvailableLanguages()[getDefaultLang()]?.get(mKeyLangDisplay)
            ?: ""
    }

    /**
     * Rates are looked up from the default currency code, not the base currency. An unknown source
     * or target gives a factor of 1.
     */
    fun getExchangeRate(toCurrencyCode: String): BigDecimal {
        return currencyRates[getDefaultCurrencyCode()]?.get(toCurrencyCode) ?: BigDecimal.ONE
    }

    /**
     * Keeps the entries of AppConfig.currencyInfoMap whose codes are in the stored set, or in
     * AppConfig.availableCurrencies when nothing is stored. The order follows currencyInfoMap.
     */
    @JvmStatic
    fun getAvailableCurrencies(): LinkedHashMap<String, CurrencyInfo> {
        val myAvailableCurrencies = LinkedHashMap<String, CurrencyInfo>()

        val availableCurrencies = AppConfig.availableCurrencies.value
        val savedCurrencies =
            sharePrefs.getStringSet(mKeyAvailableCurrencies, HashSet(availableCurrencies))
                ?: HashSet(availableCurrencies)

        AppConfig.currencyInfoMap.forEach { (currencyCode, currencyInfo) ->
            if (currencyCode in savedCurrencies) {
                myAvailableCurrencies[currencyCode] = currencyInfo
            }
        }
        return myAvailableCurrencies
    }

    /**
     * Same filtering as getAvailableCurrencies, applied to AppConfig.languageInfoMap with the
     * stored language set.
     */
    @JvmStatic
    fun getAvailableLanguages(): LinkedHashMap<String, Map<String, String>> {
        val myAvailableLanguages = LinkedHashMap<String, Map<String, String>>()
        val availableLanguages = AppConfig.availableLanguages
        val savedLanguages =
            sharePrefs.getStringSet(mKeyAvailableLanguages, HashSet(availableLanguages.value))
                ?: HashSet(availableLanguages.value)

        AppConfig.languageInfoMap.value.forEach { (languageCode, languageDetails) ->
            if (languageCode in savedLanguages) {
                myAvailableLanguages[languageCode] = languageDetails
            }
        }
        return myAvailableLanguages
    }

    /**
     * Falls back to the first entry of currencyInfoMap; first() throws NoSuchElementException if
     * that map is empty.
     */
    fun getDefaultCurrency(): CurrencyInfo? {
        return AppConfig.currencyInfoMap.get(getDefaultCurrencyCode())
            ?: AppConfig.currencyInfoMap.values.first()
    }

    @JvmStatic
    fun getBaseCurrencyInfo(): CurrencyInfo {
        return AppConfig.currencyInfoMap.get(getBaseCurrency())
            ?: AppConfig.currencyInfoMap.values.first()
    }

    /**
     * Also true when no base currency was stored, since getBaseCurrency then returns the default
     * code.
     */
    fun isBaseCurrencyDefault():Boolean{
       return getDefaultCurrencyCode() == getBaseCurrency()
    }

    /**
     * Searches only the available currencies, so a base currency filtered out of them gives "".
     */
    fun getBaseCurrencyName():String{
        val baseCurrency = getBaseCurrency()
        getAvailableCurrencies().forEach { (currencyCode, currencyInfo) ->
            if (currencyCode == baseCurrency) return currencyInfo.name
        }
        return ""
    }

    fun getDefaultCurrencyCode(): String {
        return AppConfig.defaultCurrencyCode.value
    }

    fun getSwitchLanguage(): String {
        // Keeps the part before the first hyphen, so "zh-TW" gives "zh".
        val defaultLanguage: String = Regex("-").split(getDefaultLang()).toTypedArray()[0]
        return Locale.forLanguageTag(getSwitchLang()).language ?: defaultLanguage
    }

    @JvmStatic
    fun getDefaultLang(): String {
        return sharePrefs.getString(mKeyDefaultLang, AppConfig.defaultLang.value)
            ?: AppConfig.defaultLang.value
    }

    @JvmStatic
    fun getSwitchLang(): String {
        // The device tag, from the first entry of the system locale list on N and above, is used
        // only when no switch language is stored.
        val deviceLanguage = if (SDK_INT >= N) {
            Resources.getSystem().configuration.locales[0].toLanguageTag()
        } else {
            Resources.getSystem().configuration.locale.toLanguageTag()
        }
        return sharePrefs.getString(mKeySwitchLang, deviceLanguage) ?: deviceLanguage
    }

    @JvmStatic
    fun setSwitchLang(langCode: String) {
        // commit writes synchronously on the calling thread.
        sharePrefs.edit().putString(mKeySwitchLang, langCode).commit()
    }

    @JvmStatic
    fun getBaseCurrency(): String {
        // Falls back to the default currency code when nothing is stored.
        return sharePrefs.getString(mKeyBaseCurrency, getDefaultCurrencyCode())
            ?: getDefaultCurrencyCode()
    }


    @JvmStatic
    fun setBaseCurrency(currencyCode: String) {
        sharePrefs.edit().putString(mKeyBaseCurrency, currencyCode).commit()
    }

    /**
     * False when the flag was never stored.
     */
    @JvmStatic
    fun isSwitchLangEnabled(): Boolean = sharePrefs.getBoolean(mKeyLangEnable, false)

    /**
     * Resolves the locale the same way as applySavedLocale but returns applyLocale's context,
     * which on N and above is a new context carrying the locale.
     */
    @JvmStatic
    fun wrapContext(base: Context): Context {
        // A locale stored under the alien keys takes precedence over the shop language settings
        return if (sharePrefs.getBoolean(mKeyIsAlien, false)) {
            val lang = sharePrefs.getString(mKeyAlienLang, "zh") ?: "zh"
            val region = sharePrefs.getString(mKeyAlienRegion, "TW") ?: "TW"
            applyLocale(base, lang, region)
        } else {
            val lang: String = getSwitchLanguage()
            val defaultRegion: String = Regex("-").split(getDefaultLang()).getOrElse(1) { "" }
            applyLocale(
                base, lang,
                Locale.forLanguageTag(getSwitchLang()).country.ifEmpty { defaultRegion },
            )
        }
    }

}
