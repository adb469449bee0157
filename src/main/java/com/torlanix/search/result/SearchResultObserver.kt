/*
 * Serves as two LiveData observers in one class, picked by the integer type passed in: type 0
 * renders the applied-filter count on the fragment's filter button, and type 1 reacts to load-more
 * states. target is held as Any and cast to SearchResultFragment inside each branch, so it must be
 * that fragment.
 */
package com.torlanix.search.result

import android.view.View
import androidx.lifecycle.Observer
import app.util.StringUtils as SupportUtils
import com.torlanix.R
import com.torlanix.helper.ToastHelper
import app.search.model.HotKeywordsConsumer

/**
 * Types other than 0 and 1 do nothing.
 */
class SearchResultObserver<T>(
    private val type: Int,
    private val target: Any
) : Observer<T> {

    override fun onChanged(value: T) {
        when (type) {
            0 -> {
                // Show the number of applied filters on the filter button
                val count = value as Int
                val self = (target as SearchResultFragment)
                val context = self.root.context
                if (count in 1..99) {
                    val str = context.getString(R.string.search_filter) +
                        context.getString(R.string.brackets, count.toString())
                    self.filterButton.run {
                        text = str
                    }
                    self.filterButton.setTextColor(context.getColor(R.color.cms_color_regularRed))
                } else if (count >= 100) {
                    val str = context.getString(R.string.search_filter) +
                        context.getString(R.string.brackets, "99+")
                    self.filterButton.run {
                        text = str
                    }
                    self.filterButton.setTextColor(context.getColor(R.color.cms_color_regularRed))
                } else {
                    self.filterButton.run {
                        text = context.getString(R.string.search_filter)
                    }
                    self.filterButton.setTextColor(context.getColor(R.color.cms_color_black_20))
                }
            }

            1 -> {
                // State 0 shows the no-more-data toast; state 1 fetches hot keywords, shows the
                // empty image, hides the swipe layout and toasts; null or any other value changes
                // nothing.
                val state = value as Int?
                if (state == 0) {
                    (target as SearchResultFragment).run {
                        ToastHelper.show(activity, getText(R.string.search_no_more_data))
                    }
                } else if (state == 1) {
                    val viewModel = (target as SearchResultFragment).viewModel
                    // The hot-keyword request is added to the view model's composite, and its
                    // consumer feeds the hot-keywords LiveData the fragment observes.
                    viewModel.compositeDisposable.add(
                        viewModel.repo.getHotKeywords()
                            .doOnNext(HotKeywordsConsumer(viewModel))
                            .subscribeWith(SupportUtils.createSubscriber())
                    )
                    target.emptyImage.visibility = View.VISIBLE
                    target.swipeRefreshLayout?.visibility = View.GONE
                    target.run {
                        ToastHelper.show(activity, getText(R.string.search_no_data))
                    }
                }
            }
        }
    }
}
