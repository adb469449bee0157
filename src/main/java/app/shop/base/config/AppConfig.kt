package app.shop.base.config

import app.shop.base.config.type.InfoModuleType
import app.welcome.core.config.currency.CurrencyInfo
import app.welcome.module.AppModule
import java.math.BigDecimal

/**
 * The shop's build settings: its id, languages, currencies, and the address of its server.
 * [instance] is this object, for the callers that read the settings through it.
 */
object AppConfig {
    @JvmField
    val instance: AppConfig = this

    /** The shop server's base URL (ending in '/'); the build or a test sets it, no address is fixed here. */
    @JvmField
    @Volatile
    var apiBaseUrl: String = ""

    var shopId: Int = 1

    fun shopId(): Int = shopId

    /** The shop's optional modules that are on. */
    @JvmField
    val enabledModules: MutableSet<AppModule> = mutableSetOf(AppModule.MemberModule, AppModule.Crm)

    fun isModuleEnabled(module: AppModule): Boolean = module in enabledModules

    /** Whether searches match whole words only (precise search) unless the member changes it. */
    var isPreciseSearchEnabled: Boolean = false

    @JvmField
    val defaultLang: Lazy<String> = lazyOf("zh-TW")

    @JvmField
    val availableLanguages: Lazy<List<String>> = lazyOf(listOf("zh-TW", "en-US"))

    @JvmField
    val languageInfoMap: Lazy<Map<String, Map<String, String>>> = lazyOf(
        linkedMapOf(
            "zh-TW" to mapOf("display" to "繁體中文"),
            "en-US" to mapOf("display" to "English"),
        )
    )

    @JvmField
    val disableAutoDetect: Lazy<Boolean> = lazyOf(false)

    @JvmField
    val defaultCurrencyCode: Lazy<String> = lazyOf("TWD")

    @JvmField
    val availableCurrencies: Lazy<List<String>> = lazyOf(listOf("TWD", "USD", "HKD"))

    @JvmField
    val currencyInfoMap: LinkedHashMap<String, CurrencyInfo> = linkedMapOf(
        "TWD" to CurrencyInfo("TWD", "NT$", "New Taiwan Dollar"),
        "USD" to CurrencyInfo("USD", "US$", "US Dollar"),
        "HKD" to CurrencyInfo("HKD", "HK$", "Hong Kong Dollar"),
    )

    @JvmField
    val defaultCurrencyRates: Lazy<Map<String, Map<String, BigDecimal>>> = lazyOf(
        mapOf("TWD" to mapOf("USD" to BigDecimal("0.031"), "HKD" to BigDecimal("0.24")))
    )

    /** The shop's own web host; links to it, and to the hosts below, open in the app. */
    var shopDomain: String = ""

    /** The host of the service the shop runs on. */
    var serviceDomain: String = ""

    /** The host of the official shop pages. */
    var officialDomain: String = ""

    /** A host of the shop's own choosing, empty when it has none. */
    var customDomain: String = ""

    /** Links containing this text open outside the app; empty turns the rule off. */
    var thirdPartyLinkKeyword: String = ""

    var appType: AppType = AppType.Shop

    /** Whether a sale-page list opens as the PX list screen. */
    var isPxSalePageListEnabled: Boolean = false

    /** Whether the shop sells through retail stores (pickup or delivery from a chosen store). */
    var isRetailStoreEnabled: Boolean = false

    /** Whether custom pages show the retail-store bubble hint. */
    var isCustomPageBubbleEnabled: Boolean = true

    /** The titles the shop gives its info-module pages. */
    @JvmField
    val infoModuleTitles: MutableMap<InfoModuleType, String> = mutableMapOf()

    /** The shop's title for the info-module pages of [type], or the type's name. */
    fun getInfoModuleTitle(type: InfoModuleType): String = infoModuleTitles[type] ?: type.name
}
