/*
 * One-shot pre-draw hook passing the filter bar's measured height to the sticky header decoration
 * as its offset.
 */
package app.search.model

import android.view.ViewTreeObserver
import com.torlanix.search.result.SearchResultFragment

class FilterBarPreDrawListener(
    private val fragment: SearchResultFragment
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Unregisters itself so it runs once; returning true lets this frame draw.
        fragment.tabBar.viewTreeObserver.removeOnPreDrawListener(this)
        val filterBar = fragment.filterLayout
        val barHeight = filterBar.measuredHeight
        fragment.stickyHeaderDecoration?.setOffset(barHeight)
        return true
    }
}
