package com.torlanix.core.views.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks [callback] for the next page when a list scrolls down to its last row, while
 * [loadMoreEnabled]. [behavior] is the toolbar behaviour that hides on scroll; null for none.
 */
class ScrollHelper(private val callback: Callback, private val behavior: Any?) : RecyclerView.OnScrollListener() {
    var loadMoreEnabled = false

    interface Callback {
        fun loadCategoryProducts()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (loadMoreEnabled && dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
            loadMoreEnabled = false
            callback.loadCategoryProducts()
        }
    }
}
