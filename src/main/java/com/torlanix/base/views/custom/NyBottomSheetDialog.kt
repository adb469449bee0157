package com.torlanix.base.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet laid into the screen (not a window of its own): a child of a CoordinatorLayout
 * that carries a [BottomSheetBehavior] and holds one content view.
 */
class NyBottomSheetDialog(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * One behavior for the view's lifetime, so the setters below work on it even before the params
     * are set.
     */
    val behavior = BottomSheetBehavior<NyBottomSheetDialog>()

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        (params as? CoordinatorLayout.LayoutParams)?.behavior = behavior
        super.setLayoutParams(params)
    }

    /** The collapsed height, in dp. */
    fun setPeekHeight(dp: Int) {
        // dp to px, truncated: 100 dp at density 2.75 gives 275 px.
        behavior.peekHeight = (dp * resources.displayMetrics.density).toInt()
    }

    fun setHideable(hideable: Boolean) {
        behavior.isHideable = hideable
    }

    fun setContainerBackground(resId: Int) {
        setBackgroundResource(resId)
    }

    /** The expanded height, in pixels. */
    fun setHeight(height: Int) {
        // Needs layout params already set. Reassigning them makes the parent lay the sheet out
        // again.
        layoutParams = layoutParams.apply { this.height = height }
    }

    fun setContentView(view: View) {
        // Holds one content view, so any earlier one is removed.
        removeAllViews()
        addView(view)
    }

    /** Shows the sheet (which the screen may have hidden) and opens it. */
    fun expand() {
        visibility = VISIBLE
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun collapse() {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
