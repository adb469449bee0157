package app.search.model

import app.productlist.RadioBannerItem
import app.productlist.adapter.layout.LayoutType
import app.productlist.decoration.StickyHeaderDecoration
import app.ui.list.ListViewMode
import com.torlanix.search.result.SearchResultFragment
import com.torlanix.search.result.order.DropdownLayout

/**
 * Rebuilds the sticky header decoration and the span count when the user picks a list layout.
 */
class SearchLayoutChangeListener(
    private val fragment: SearchResultFragment,
    private val layoutType: RadioBannerItem
) : DropdownLayout.LayoutChangeListener {

    override fun onLayoutChanged() {
        val decoration = fragment.stickyHeaderDecoration
        // Nothing changes until a decoration is in place, so a layout change made before setup is
        // ignored.
        if (decoration != null) {
            // The old decoration is removed first so that two headers are never drawn at once.
            fragment.recyclerView.removeItemDecoration(decoration)
            fragment.recyclerView.invalidateItemDecorations()
            val stickyHeaderDecoration = StickyHeaderDecoration()
            when (layoutType) {
                RadioBannerItem.LARGE_LIST -> {
                    fragment.setupDecoration(stickyHeaderDecoration, layoutType)
                    fragment.recyclerView.addItemDecoration(stickyHeaderDecoration)
                    // Large list uses one column.
                    fragment.recyclerView.viewSpan = 1
                    fragment.searchResultAdapter.layoutType = LayoutType.LARGE
                    fragment.currentLayout = ListViewMode.LARGE
                }
                RadioBannerItem.GRID -> {
                    fragment.setupDecoration(stickyHeaderDecoration, layoutType)
                    fragment.recyclerView.addItemDecoration(stickyHeaderDecoration)
                    // Grid shows two items per row.
                    fragment.recyclerView.viewSpan = 2
                    fragment.searchResultAdapter.layoutType = LayoutType.GRID
                    fragment.currentLayout = ListViewMode.GRID
                }
                else -> {
                    fragment.setupDecoration(stickyHeaderDecoration, layoutType)
                    fragment.recyclerView.addItemDecoration(stickyHeaderDecoration)
                    fragment.recyclerView.viewSpan = 1
                    fragment.searchResultAdapter.layoutType = LayoutType.LIST
                    fragment.currentLayout = ListViewMode.LIST
                }
            }
            // The new decoration is kept so the next layout change can remove it.
            fragment.stickyHeaderDecoration = stickyHeaderDecoration
            // All items are rebound because every view type changes with the layout.
            fragment.searchResultAdapter.notifyDataSetChanged()
        }
    }
}
