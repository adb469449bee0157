/*
 * Turns filter-list row callbacks into view-model updates: each tap rewrites the shared list
 * through applyTransform, replacing only the matching group with a copy in which the one matching
 * tag has its selection flipped. Tag selections also send an analytics event, labelled by which
 * kind of repository backs the fragment. Load-more requests go straight to the view model's
 * fetchMore, so the view model owns the loading state and the network call.
 */
package productfilter.viewmodel

import android.view.View
import app.R
import app.welcome.analytics.Analytics
import app.productfilter.recyclerview.listener.ProductFilterCallback
import productfilter.tagwrapper.TagListItem as ProductFilterWrapper
import app.salepage.productfilter.SalePageListFilterRepository
import search.filter.SearchFilterRepository
import com.torlanix.productfilter.ProductFilterFragment

class ProductFilterListener(
    private val fragment: ProductFilterFragment,
    private val view: View
) : ProductFilterCallback {

    override fun onOptionToggled(optionType: String, tagId: String) {
        // Flips the matching option's selection, so a repeated call flips it back.
        fragment.viewModel.applyTransform({ item ->
            if (item is ProductFilterWrapper.OtherTagGroup && item.optionType == optionType) {
                item.copy(
                    tags = item.tags.map { tag ->
                        if (tag.tagId == tagId) {
                            tag.copy(isSelected = !tag.isSelected)
                        } else {
                            tag
                        }
                    }
                )
            } else {
                item
            }
        })
    }

    override fun onTagSelected(
        groupId: String,
        tagId: String,
        tagName: String,
        isSelected: Boolean
    ) {
        // Matches on group id rather than option type; other groups and other item kinds pass
        // through unchanged.
        fragment.viewModel.applyTransform({ item ->
            if (item is ProductFilterWrapper.ProductTagGroup && item.groupId == groupId) {
                item.copy(
                    tags = item.tags.map { tag ->
                        if (tag.tagId == tagId) {
                            tag.copy(isSelected = !tag.isSelected)
                        } else {
                            tag
                        }
                    }
                )
            } else {
                item
            }
        })

        // The flip above ignores isSelected; this flag only decides whether the analytics event
        // below is sent.
        if (isSelected) {
            val context = view.context
            // Any repository other than these two kinds gives an empty fragment name.
            val fragmentName = when (fragment.getRepository()) {
                is SearchFilterRepository -> context.getString(R.string.fa_search)
                is SalePageListFilterRepository -> context.getString(R.string.fa_sale_page_category)
                else -> ""
            }

            // Sends the tag name and fragment name, leaving the other slots null.
            Analytics.trackEvent(
                context.getString(R.string.fa_tag_group),
                null,
                tagName,
                fragmentName,
                null,
                null
            )
        }
    }

    override fun onLoadMore(groupId: String) {
        // The spacer's row passes an empty group id.
        fragment.viewModel.fetchMore(groupId)
    }
}
