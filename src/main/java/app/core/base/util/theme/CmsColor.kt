package app.core.base.util.theme

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torlanix.R

/**
 * The shop's theme colours from its CMS settings: [colorValues] holds the colour keys
 * ([ColorKey]) with a valid colour, [otherValues] the other settings; both are kept in
 * [sharedPreferences] too. The application creates the one instance at start ([init]). It paints
 * views in the shop's colours.
 */
class CmsColor private constructor(context: Context) {

    @JvmField
    val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** A button in the shop's primary colour, with white text. */
    fun setButtonColor(button: TextView) {
        button.setBackgroundColor(ContextCompat.getColor(button.context, R.color.colorPrimary))
        button.setTextColor(Color.WHITE)
    }

    companion object {
        const val PREFERENCES = "com.torlanix.cms.color"

        /** The colours by CMS colour key, as the shop's settings give them. */
        @JvmField
        val colorValues: MutableMap<String, String> = HashMap()

        /** The shop's other CMS settings, by key. */
        @JvmField
        val otherValues: MutableMap<String, String> = HashMap()

        private var instance: CmsColor? = null

        @JvmStatic
        fun init(context: Context) {
            instance = CmsColor(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): CmsColor = checkNotNull(instance) { "CmsColor.init has not run" }
    }
}
