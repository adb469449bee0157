package app.core.base.util.theme

import android.graphics.Color

/**
 * The shop's theme colours, by CMS colour key ("mainKey", "subKey", ...), as the shop's
 * settings give them; a key the shop has not set falls back to the app's default.
 */
class CmsColor private constructor() {

    /** The colour under [key], or [default] when the shop has not set it or it does not parse. */
    fun getColor(key: String, default: Int): Int =
        colorValues[key]?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: default

    /** The colour of [key]'s role. */
    fun themeColor(key: ThemeColorKey): Int =
        getColor(key.key, if (key == ThemeColorKey.Primary) DEFAULT_PRIMARY else DEFAULT_SECONDARY)

    /** The shop's text colour, or [default]. */
    fun colorOrDefault(default: Int): Int = getColor(TEXT, default)

    companion object {
        const val PRIMARY = "mainKey"
        const val SECONDARY = "subKey"
        const val TEXT = "textColor"
        private const val DEFAULT_PRIMARY = 0xFF2E7D32.toInt()
        private const val DEFAULT_SECONDARY = 0xFFFF6F00.toInt()

        /** The colours by CMS key, as the shop's settings store them. */
        @JvmField
        val colorValues: MutableMap<String, String> = HashMap()

        private val instance = CmsColor()

        @JvmStatic
        fun getInstance(): CmsColor = instance
    }
}
