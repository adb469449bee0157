package com.torlanix.core.views.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlanix.salepagelist.scroll.TabBarHideBehavior

/**
 * Follows a list's scrolling and asks for the next page once the last rows show. As a
 * [Callback]'s scroll listener it asks once each time [loadMoreEnabled] is set; for a
 * [Listener] it moves the tab bar and asks once per length of the list.
 */
class ScrollHelper private constructor(
    private val callback: Callback?,
    private val listener: Listener?,
    private val behavior: TabBarHideBehavior?,
) : RecyclerView.OnScrollListener() {

    constructor(callback: Callback, behavior: TabBarHideBehavior?) : this(callback, null, behavior)
    constructor(listener: Listener, behavior: TabBarHideBehavior) : this(null, listener, behavior)

    var loadMoreEnabled = false
    /**
     * -1 means nothing has been asked yet, because no list count equals it.
     */
    private var requestedAtCount = -1

    interface Callback {
        fun loadCategoryProducts()
    }

    interface Listener {
        fun onLoadMore()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = onScrolled(recyclerView, dy)

    fun onScrolled(recyclerView: RecyclerView, dy: Int) {
        behavior?.onScrolled(dy)
        // Grid managers pass this check, since they extend LinearLayoutManager. Other managers are
        // ignored.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = manager.itemCount
        if (callback != null) {
            // Needs a downward scroll with the last row visible. The flag is cleared first, so
            // each enable asks only once.
            if (loadMoreEnabled && dy > 0 && manager.findLastVisibleItemPosition() >= count - 1) {
                loadMoreEnabled = false
                callback.loadCategoryProducts()
            }
        } else if (count > 0 && count != requestedAtCount && manager.findLastVisibleItemPosition() >= count - LOAD_AHEAD) {
            requestedAtCount = count
            listener?.onLoadMore()
        }
    }

    fun reset() {
        // Lets the next scroll ask again, even at the same count.
        requestedAtCount = -1
        behavior?.reset()
    }

    private companion object {
        const val LOAD_AHEAD = 4
    }
}
