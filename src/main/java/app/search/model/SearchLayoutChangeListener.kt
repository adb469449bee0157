/*
 * Rebuilds the result list's sticky header decoration when the dropdown reports a layout change,
 * then applies the span count, adapter layout type and checked mode matching the layout type given
 * at construction. Nothing happens unless the fragment already holds a decoration.
 */
package app.search.model

import com.torlanix.salepagelist.ListLayoutMode as RadioBannerItem
import com.torlanix.salepagelist.ListLayoutMode as LayoutType
import com.torlanix.salepagelist.decoration.StickyHeaderDecoration
import com.torlanix.salepagelist.ListLayoutMode as ListViewMode
import com.torlanix.search.result.SearchResultFragment
import com.torlanix.search.result.order.DropdownLayout

/**
 * RadioBannerItem, LayoutType and ListViewMode all alias ListLayoutMode, so every value here is
 * the same enum.
 */
class SearchLayoutChangeListener(
    private val fragment: SearchResultFragment,
    private val layoutType: RadioBannerItem
) : DropdownLayout.LayoutChangeListener {

    override fun onLayoutChanged() {
        val decoration = fragment.stickyHeaderDecoration
        if (decoration != null) {
            // The old decoration is removed before a new one is added, so only one draws headers.
            fragment.recyclerView.removeItemDecoration(decoration)
            fragment.recyclerView.invalidateItemDecorations()
            val stickyHeaderDecoration = StickyHeaderDecoration()
            // LARGE_LIST gives span 1 and LARGE, GRID gives span 2, and any other value falls back
            // to LIST with span 1.
            when (layoutType) {
                RadioBannerItem.LARGE_LIST -> {
                    fragment.setupSalepageListFinishUpdate(stickyHeaderDecoration, layoutType)
                    fragment.recyclerView.addItemDecoration(stickyHeaderDecoration)
                    fragment.recyclerView.viewSpan = 1
                    fragment.adapter.layoutType = LayoutType.LARGE
                    fragment.checkedMode = ListViewMode.LARGE
                }
                RadioBannerItem.GRID -> {
                    fragment.setupSalepageListFinishUpdate(stickyHeaderDecoration, layoutType)
                    fragment.recyclerView.addItemDecoration(stickyHeaderDecoration)
                    fragment.recyclerView.viewSpan = 2
                    fragment.adapter.layoutType = LayoutType.GRID
                    fragment.checkedMode = ListViewMode.GRID
                }
                else -> {
                    fragment.setupSalepageListFinishUpdate(stickyHeaderDecoration, layoutType)
                    fragment.recyclerView.addItemDecoration(stickyHeaderDecoration)
                    fragment.recyclerView.viewSpan = 1
                    fragment.adapter.layoutType = LayoutType.LIST
                    fragment.checkedMode = ListViewMode.LIST
                }
            }
            // Stored so the next layout change removes this instance.
            fragment.stickyHeaderDecoration = stickyHeaderDecoration
            // Rebinds all items under the new layout type.
            fragment.adapter.notifyDataSetChanged()
        }
    }
}
