package app.core.base.util.theme

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.welcome.AppContainer
import com.torlanix.R

/**
 * The shop's theme colours from its CMS settings: [colorValues] holds the colour keys
 * ([ColorKey]) with a valid colour ("mainKey", "subKey", ...), [otherValues] the other settings;
 * both are kept in [sharedPreferences] too. The application creates the one instance at start
 * ([init]). It paints views in the shop's colours; a key the shop has not set falls back to the
 * app's default.
 */
class CmsColor private constructor(context: Context) {

    @JvmField
    val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** The colour under [key], or [default] when the shop has not set it or it does not parse. */
    fun getColor(key: String, default: Int): Int =
        colorValues[key]?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: default

    /** The colour of [key]'s role. */
    fun themeColor(key: ThemeColorKey): Int =
        getColor(key.key, if (key == ThemeColorKey.Primary) DEFAULT_PRIMARY else DEFAULT_SECONDARY)

    /** The colour of [key]'s role, or the app's colour [defaultRes]. */
    fun getMainColor(key: ThemeColorKey, defaultRes: Int): Int =
        getColor(key.key, ContextCompat.getColor(AppContainer.getContext(), defaultRes))

    /** [color] darkened by a fifth, or the app's colour [defaultRes] when [color] is transparent. */
    fun getDarkenColor(color: Int, defaultRes: Int): Int =
        if (Color.alpha(color) == 0) ContextCompat.getColor(AppContainer.getContext(), defaultRes)
        else Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5)

    /** The shop's text colour, or [default]. */
    fun colorOrDefault(default: Int): Int = getColor(TEXT, default)
    /** The shop's colour for the theme colour [themeColorRes] stands for, or [color] when the shop has none. */
    fun getColor(color: Int, themeColorRes: Int): Int = when (themeColorRes) {
        // Only the two default theme colours map to shop keys. Any other resource returns color
        // unchanged, so color must be a resolved colour, not a resource id.
        R.color.default_main_theme_color -> getColor(PRIMARY, color)
        R.color.default_sub_theme_color -> getColor(SECONDARY, color)
        else -> color
    }

    /** The theme's main colour. */
    fun getThemeColor(): Int = AppContainer.getResources().getColor(R.color.default_sub_theme_color, null)

    /** The colour of [key]'s role, or the app's colour [defaultRes]. */
    fun getSubColor(key: ThemeColorKey, defaultRes: Int): Int =
        getColor(key.key, ContextCompat.getColor(AppContainer.getContext(), defaultRes))

    /** A filled button in the primary colour with white text. */
    fun applyPrimaryButton(button: TextView) {
        // Falls back to DEFAULT_PRIMARY, a fixed ARGB value, not the app's colour resource, when
        // the shop has not set the colour or it does not parse.
        button.setBackgroundColor(getColor(PRIMARY, DEFAULT_PRIMARY))
        button.setTextColor(Color.WHITE)
    }

    /** A white button with its text in the secondary colour. */
    fun applySecondaryButton(button: TextView) {
        // The background is always white; only the text follows the shop's secondary colour.
        button.setBackgroundColor(Color.WHITE)
        button.setTextColor(getColor(SECONDARY, DEFAULT_SECONDARY))
    }

    /** The shop's button style: the primary colour with white text. */
    fun applyButtonStyle(button: TextView) = applyPrimaryButton(button)

    /** The colour of [key]'s role; the badge text falls back to white. */
    fun getThemeColor(key: ThemeColorKey): Int =
        if (key == ThemeColorKey.BadgeText) getColor(key.key, Color.WHITE) else themeColor(key)

    /** A button in the shop's primary colour, with white text. */
    fun setButtonColor(button: TextView) = applyPrimaryButton(button)

    /**
     * Only the text colour is set; the background stays as the layout gives it.
     */
    fun setExchangeBtnTextColor(button: TextView) {
        button.setTextColor(getColor(PRIMARY, DEFAULT_PRIMARY))
    }

    /**
     * Only the text colour is set, in the secondary colour, with DEFAULT_SECONDARY when the shop
     * has none.
     */
    fun setTakeGiftBtnTextColor(button: TextView) {
        button.setTextColor(getColor(SECONDARY, DEFAULT_SECONDARY))
    }

    /** The colour to paint with for [color], one of the app's own colours: the shop keeps it. */
    fun getColor(color: Int): Int = color

    /** The same as [getColor]: the colour to paint with for [color]. */
    fun resolveColor(color: Int): Int = getColor(color)

    companion object {
        const val PREFERENCES = "com.torlanix.cms.color"

        // These strings are the CMS key names and must match ColorKey's mainKey, subKey and
        // textColor.
        const val PRIMARY = "mainKey"
        const val SECONDARY = "subKey"
        const val TEXT = "textColor"
        // These are opaque ARGB literals. toInt keeps the bits, so 0xFF2E7D32 becomes a negative
        // Int, which is how Android stores colours with full alpha.
        private const val DEFAULT_PRIMARY = 0xFF2E7D32.toInt()
        private const val DEFAULT_SECONDARY = 0xFFFF6F00.toInt()

        /** The colours by CMS colour key, as the shop's settings give them. */
        @JvmField
        val colorValues: MutableMap<String, String> = HashMap()

        /** The shop's other CMS settings, by key. */
        @JvmField
        val otherValues: MutableMap<String, String> = HashMap()

        // Null until init runs. A second init replaces the instance, and the colour maps in the
        // companion stay as they are.
        private var instance: CmsColor? = null

        @JvmStatic
        fun init(context: Context) {
            // Uses the application context so the instance never holds an activity.
            instance = CmsColor(context.applicationContext)
        }

        // Throws IllegalStateException with this message when called before init.
        @JvmStatic
        fun getInstance(): CmsColor = checkNotNull(instance) { "CmsColor.init has not run" }
    }
}
