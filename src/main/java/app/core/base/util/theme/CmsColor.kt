package app.core.base.util.theme

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.welcome.AppContainer
import com.torlanix.R

/**
 * Paints views in the shop's colours. No CMS theme is applied in this build, so a colour asked for
 * is the caller's own or the app's default theme colour.
 */
class CmsColor private constructor() {

    /** A button in the shop's primary colour, with white text. */
    fun setButtonColor(button: TextView) {
        button.setBackgroundColor(ContextCompat.getColor(button.context, R.color.colorPrimary))
        button.setTextColor(Color.WHITE)
    }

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
