package com.torlanix.core.views.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlanix.salepagelist.scroll.TabBarHideBehavior

/**
 * Follows a list's scrolling: moves the tab bar, and asks for the next page once the last rows
 * show, once per length of the list.
 */
class ScrollHelper(private val listener: Listener, private val behavior: TabBarHideBehavior) {

    interface Listener {
        fun onLoadMore()
    }

    private var requestedAtCount = -1

    fun onScrolled(recyclerView: RecyclerView, dy: Int) {
        behavior.onScrolled(dy)
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = manager.itemCount
        if (count > 0 && count != requestedAtCount && manager.findLastVisibleItemPosition() >= count - LOAD_AHEAD) {
            requestedAtCount = count
            listener.onLoadMore()
        }
    }

    fun reset() {
        requestedAtCount = -1
        behavior.reset()
    }

    private companion object {
        const val LOAD_AHEAD = 4
    }
}
