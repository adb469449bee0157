/*
 * Holds the full staff list and the selected filter, and rebuilds the adapter's list through show
 * whenever either changes. It registers itself as the filter layout's listener and dropdown
 * callback. A filter choice then re-filters the cards, and a close puts the chosen name on the
 * button.
 */
package com.torlanix.ixrorix.viewholder

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlanix.data.model.cms.model.data.CmsIxroRixItem
import com.torlanix.ixrorix.ui.IxroRixFilterLayout
import ixrorix.IxroRixViewHolderData
import ixrorix.list.IxroRixAdapter
import ixrorix.list.IxroRixScrollListener
import ixrorix.model.IxroRixFilter

/**
 * The staff board on a CMS page: the filter dropdown over a grid of the count header and the
 * staff cards; scrolling the grid is reported to [scrollCallback].
 */
class IxroRixRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IxroRixFilterLayout.FilterListener, IxroRixFilterLayout.DropdownCallback {

    interface ScrollCallback {
        fun onScrollDown(context: Context)
        fun onScrollUp(context: Context)
    }

    /**
     * The default callback does nothing, so scrolling before a real callback is set has no effect.
     */
    var scrollCallback: ScrollCallback = object : ScrollCallback {
        override fun onScrollDown(context: Context) = Unit
        override fun onScrollUp(context: Context) = Unit
    }

    val filterLayout = IxroRixFilterLayout(context)
    val recyclerView = RecyclerView(context)
    val adapter = IxroRixAdapter()
    private var items: List<CmsIxroRixItem> = emptyList()
    var selectedFilter: IxroRixFilter? = null
        private set

    init {
        orientation = VERTICAL
        addView(filterLayout)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView.layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // View type 1 takes both columns of the two-column grid and every other type takes
                // one, so those items sit two per row.
                override fun getSpanSize(position: Int) = if (adapter.getItemViewType(position) == 1) 2 else 1
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(IxroRixScrollListener(this, context))
        filterLayout.filterListener = this
        filterLayout.dropdownCallback = this
    }

    fun setData(filters: List<IxroRixFilter>, items: List<CmsIxroRixItem>) {
        this.items = items
        filterLayout.setFilters(filters)
        show()
    }

    override fun onFilterSelected(filter: IxroRixFilter) {
        selectedFilter = filter
        show()
    }

    override fun close(filter: IxroRixFilter?) {
        // A null filter from the dropdown falls back to the filter already selected.
        filterLayout.showSelected(filter ?: selectedFilter)
    }

    private fun show() {
        // With no filter or an empty brand name, the empty string matches every item, so all cards
        // show.
        val brand = selectedFilter?.brandName.orEmpty()
        val shown = items.filter { brand.isEmpty() || it.brandName == brand }
        // The header's count is the number of cards shown: with five items of which two match the
        // brand, the header reads 2, followed by those two cards.
        adapter.submitList(
            listOf<IxroRixViewHolderData>(IxroRixViewHolderData.CountHeaderView(shown.size.toString())) +
                shown.map { IxroRixViewHolderData.IxroRixItemView(it) },
        )
    }
}
