/*
 * Forwards each list scroll's vertical step to a ScrollHelper, doing nothing when none was given.
 */
package com.torlanix.core.views.listener

import androidx.recyclerview.widget.RecyclerView
import com.torlanix.core.views.scroll.ScrollHelper

class ScrollHelperOnScrollListener(private val scrollHelper: ScrollHelper?) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollHelper?.onScrolled(recyclerView, dy)
    }
}
