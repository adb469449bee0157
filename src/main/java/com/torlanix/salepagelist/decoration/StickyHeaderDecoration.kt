package com.torlanix.salepagelist.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.welcome.AppContainer
import com.torlanix.salepagelist.ListLayoutMode

/**
 * Spaces a product list's cards by its [layoutMode]; the header row (when [hasHeader]) sits under
 * the bar [offset] pixels high, the cards have [spacing] around them.
 */
class StickyHeaderDecoration : RecyclerView.ItemDecoration() {

    var layoutMode: ListLayoutMode = ListLayoutMode.Default
    var hasHeader = false
    private var offset = 0
    private var spacing = 0

    fun setOffset(offset: Int?) {
        this.offset = offset ?: 0
    }

    fun setSpacing(dimenRes: Int) {
        spacing = AppContainer.getResources().getDimensionPixelSize(dimenRes)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The header gets only the bar offset above it and no spacing.
        if (hasHeader && position == 0) {
            outRect.set(0, offset, 0, 0)
            return
        }
        // Rows that start under the bar are position 0 and, in a grid without header, position 1,
        // the second card of the first two-column row.
        val firstRow = position == 0 || (!hasHeader && layoutMode == ListLayoutMode.GRID && position == 1)
        // List and large cards span the full width and get no side spacing. In a grid, a spacing
        // of 16 gives 8 on each side.
        val half = if (layoutMode == ListLayoutMode.GRID) spacing / 2 else 0
        outRect.set(half, spacing / 2 + if (firstRow) offset else 0, half, spacing / 2)
    }
}
