package app.storetype

/**
 * Process-wide mutable flag, off until something sets it; not synchronized. It turns on the V4
 * CMS shop home page.
 */
object FeatureFlags {
    var enabled = false

    @JvmStatic
    fun getInstance(): FeatureFlags = this

    fun isShopHomeV4Enabled(): Boolean = enabled
}
