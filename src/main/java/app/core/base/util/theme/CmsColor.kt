package app.core.base.util.theme

import app.welcome.AppContainer
import app.welcome.R

/**
 * The shop's theme colours. No CMS theme is applied in this build, so each call answers the colour
 * its caller gives or the app's default theme colour.
 */
class CmsColor private constructor() {

    /** The colour for a view: [color] (the caller's own), which [themeColorRes] would otherwise tint. */
    fun getColor(color: Int, themeColorRes: Int): Int = color

    /** The theme's main colour. */
    fun getThemeColor(): Int = AppContainer.getResources().getColor(R.color.default_sub_theme_color, null)

    companion object {
        private val instance = CmsColor()

        @JvmStatic
        fun getInstance(): CmsColor = instance
    }
}
