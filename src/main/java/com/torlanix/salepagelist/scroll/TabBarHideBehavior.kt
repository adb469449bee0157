package com.torlanix.salepagelist.scroll

import android.view.View

/** Slides the tab bar up out of sight while the list scrolls down, and back as it scrolls up. */
class TabBarHideBehavior(private val tabBar: View, private val barHeight: Int, private val minOffset: Int) {

    fun onScrolled(dy: Int) {
        // Clamped to between -(barHeight - minOffset) and 0. A barHeight of 56 and a minOffset of
        // 8 let it slide up at most 48 px, leaving 8 in sight.
        tabBar.translationY = (tabBar.translationY - dy).coerceIn(-(barHeight - minOffset).toFloat(), 0f)
    }

    fun reset() {
        tabBar.translationY = 0f
    }
}
