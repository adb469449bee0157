package app.core.base.util.theme

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torlanix.R

/** Paints views in the shop's colours. */
class CmsColor private constructor() {

    /** A button in the shop's primary colour, with white text. */
    fun setButtonColor(button: TextView) {
        button.setBackgroundColor(ContextCompat.getColor(button.context, R.color.colorPrimary))
        button.setTextColor(Color.WHITE)
    }

    /** The colour to paint with for [color], one of the app's own colours: the shop keeps it. */
    fun getColor(color: Int): Int = color

    companion object {
        private val instance = CmsColor()

        @JvmStatic
        fun getInstance(): CmsColor = instance
    }
}
