package com.torlanix.search.result.order

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A panel that drops down over the list, holding one [content] view. */
class DropdownLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface ToggleListener {
        fun onExpand()
        fun onExpanded()
        fun onCollapse()
        fun onCollapsed()
    }

    /** Told once the panel has collapsed, for a change that waits for it. */
    interface LayoutChangeListener {
        fun onLayoutChanged()
    }

    private var toggleListener: ToggleListener? = null

    val content: View
        get() = getChildAt(0)

    /**
     * Only VISIBLE counts as open; INVISIBLE is treated as closed, like GONE.
     */
    val isExpanded: Boolean
        get() = visibility == View.VISIBLE

    fun setToggleListener(listener: ToggleListener) {
        toggleListener = listener
    }

    fun toggle() {
        if (isExpanded) collapse(null) else expand()
    }

    fun expand() {
        // An open panel ignores expand, so onExpand is never heard twice in a row.
        if (isExpanded) return
        // onExpand comes before the panel shows and onExpanded after; nothing animates in between.
        toggleListener?.onExpand()
        visibility = View.VISIBLE
        toggleListener?.onExpanded()
    }

    /** Collapses the panel if it is open, then tells [listener]. */
    fun collapse(listener: LayoutChangeListener?) {
        if (isExpanded) {
            toggleListener?.onCollapse()
            visibility = View.GONE
            toggleListener?.onCollapsed()
        }
        // Told even when the panel was already closed, so a caller waiting on it always goes on.
        listener?.onLayoutChanged()
    }
}
