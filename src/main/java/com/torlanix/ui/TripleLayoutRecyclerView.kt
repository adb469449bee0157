package com.torlanix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A product list shown in one of three layouts; [viewSpan] is the number of columns. With a
 * header picture (the count row), the header spans the whole width.
 */
class TripleLayoutRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * Read by the span lookup on every call, so a change shows at the next layout without setting
     * the lookup again.
     */
    private var hasHeaderPicture = false
    private var tabBar: View? = null

    /**
     * Without a GridLayoutManager this reads 1 and setting it does nothing.
     */
    var viewSpan: Int
        get() = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
        set(value) {
            (layoutManager as? GridLayoutManager)?.spanCount = value
        }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        (layout as? GridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Only position 0 can span, and only with the header on; with 3 columns the header
            // takes 3 spans and every other item takes 1.
            override fun getSpanSize(position: Int): Int =
                if (hasHeaderPicture && position == 0) (layoutManager as GridLayoutManager).spanCount else 1
        }
    }

    fun setHasHeaderPicture(hasHeader: Boolean) {
        hasHeaderPicture = hasHeader
    }

    /** The bar that floats over the list's top. */
    fun setTabBar(tabBar: View) {
        this.tabBar = tabBar
    }
}
