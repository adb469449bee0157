package app.util

import android.util.DisplayMetrics
import android.util.TypedValue

object DisplayUtils {

    /** The size in pixels of [dp] density-independent pixels. */
    @JvmStatic
    fun dpToPx(dp: Float, metrics: DisplayMetrics): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
}
