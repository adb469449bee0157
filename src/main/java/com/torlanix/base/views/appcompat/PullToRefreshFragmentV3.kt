package com.torlanix.base.views.appcompat

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlanix.R
import com.torlanix.core.utils.ui.ElevationLevel

/** A screen whose list is reloaded by pulling it down, and grows by [onLoadMore]. */
abstract class PullToRefreshFragmentV3 : ActionBarFragment(), SwipeRefreshLayout.OnRefreshListener {

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /** Wires [swipeRefreshLayout], which the screen sets first, to [onRefresh]. */
    open fun setupSwipeRefreshLayout() {
        initSwipeRefreshLayout(swipeRefreshLayout)
    }

    fun initSwipeRefreshLayout(layout: SwipeRefreshLayout?) {
        layout ?: return
        layout.setColorSchemeResources(R.color.colorPrimary)
        layout.setOnRefreshListener(this)
    }

    open fun onLoadMore() {}

    open fun getElevationLevel(): ElevationLevel = ElevationLevel.LevelOne

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.let { ElevationLevel.elevate(it, getElevationLevel()) }
    }
}
