package app.util

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * The one-argument dpToPx uses the system density. Pass metrics to use a given screen's density.
 */
object DisplayUtils {
    /** [dp] in pixels on this screen, rounded. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    /** The size in pixels of [dp] density-independent pixels. */
    @JvmStatic
    fun dpToPx(dp: Float, metrics: DisplayMetrics): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
}
