/*
 * Supplies tag lists to the sale-page filter sheet and turns the items it shows back into a filter
 * state. Both fetch methods merge through ProductTagMerger against the selection stored in
 * salePageListFilterInfo. After reset replaces that selection, later merges and builds see it as
 * empty.
 */
package app.salepage.productfilter

import app.urlparse.CollectionUtils
import com.torlanix.productfilter.data.SelectedItemTag
import productfilter.itemgroup.ItemGroup
import productfilter.tagwrapper.ProductTagMerger
import productfilter.tagwrapper.TagListItem
import productfilter.viewmodel.FilterState
import productfilter.viewmodel.ProductFilterRepository

/**
 * Product filter repository for salepage list.
 *
 * @param onLoadMoreProductTags Callback to load more product tags on demand
 * @param salePageListFilterInfo Initial salepage tag list and selected tag info
 */
class SalePageListFilterRepository(
    var salePageListFilterInfo: SalePageListFilterInfo,
    private val onLoadMoreProductTags: suspend () -> List<ItemGroup> = { emptyList() }
) : ProductFilterRepository {

    // Each call asks the callback once; the default callback returns no groups, so only the marker
    // is removed.
    override suspend fun fetchMoreFilterList(
        tags: List<TagListItem>,
        groupId: String
    ): List<TagListItem> {
        val productTagGroups: List<ItemGroup> = onLoadMoreProductTags()
        // This is a copy, so removing the marker leaves the caller's list unchanged.
        val mutableTags = tags.toMutableList()

        //remove load more marker
        CollectionUtils.removeIf(mutableTags, LoadMoreMarkerPredicate)

        return ProductTagMerger().merge(
            productTagGroups,
            mutableTags,
            this.salePageListFilterInfo.selectedSalePageListFilterOption.selectedProductTags,
            groupId
        )
    }

    // Builds the first list from the initial groups, with no prior items and no group id.
    override suspend fun fetchProducts(): List<TagListItem> {
        val groups = ProductTagMerger().merge(
            salePageListFilterInfo.productTagGroups.groups,
            emptyList(),
            salePageListFilterInfo.selectedSalePageListFilterOption.selectedProductTags,
            null)

        return groups.toMutableList().apply {
            // The spacer goes last, and LoadMoreMarkerPredicate strips it when more tags are
            // fetched.
            if (salePageListFilterInfo.productTagGroups.areMoreTags) {
                add(TagListItem.SpacerItem())
            }
        }
    }

    // Shown selected tags come first, each paired with its group. Requested tags that match no
    // shown tag are appended after them, so selections outside the loaded groups are kept.
    override fun buildFilterState(wrappers: List<TagListItem>): FilterState {
        val selectedProductTags = mutableListOf<SelectedItemTag>()
        val requestSelectedItems =
            this.salePageListFilterInfo.selectedSalePageListFilterOption.selectedProductTags.toMutableList()

        for (wrapper in wrappers) {
            if (wrapper is TagListItem.ProductTagGroup) {
                for (tag in wrapper.tags.iterator()) {
                    if (tag.isSelected) {
                        selectedProductTags.add(SelectedItemTag(wrapper.groupId, tag.tagId))
                    }

                    // This matches by tagId only, whether or not the tag is ticked, so a requested
                    // tag that is shown but unticked is dropped. Example: a request of {A,B}, with
                    // A shown unticked and C ticked, gives [C, B].
                    val existRequestSelectedTag = requestSelectedItems.find { it.tagId == tag.tagId }
                    if (existRequestSelectedTag != null) {
                        requestSelectedItems.remove(existRequestSelectedTag)
                    }
                }
            }
        }
        selectedProductTags.addAll(requestSelectedItems)

        return SelectedSalePageListFilterOption(selectedProductTags)
    }

    // The tag groups are kept; only the selection is emptied.
    override fun reset() {
        this.salePageListFilterInfo =
            this.salePageListFilterInfo.copy(selectedSalePageListFilterOption = SelectedSalePageListFilterOption())
    }
}
