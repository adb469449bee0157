package app.util

import android.content.res.Resources

object DisplayUtils {
    /** [dp] in pixels on this screen, rounded. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
