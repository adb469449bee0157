/*
 * Translates between the search screen's SearchInfo and the flat list of TagListItem rows shown by
 * a product filter UI. fetchProducts turns the available options and the saved selection into
 * rows, and buildFilterState reads the edited rows back into a SelectedSearchFilterOption.
 * fetchMoreFilterList asks the injected callback for more product tag groups and merges them into
 * the current rows. Every method reads the mutable searchInfo property, which reset replaces to
 * clear the selection while keeping the available options.
 */
package search.filter

import android.content.Context
import app.welcome.R
import com.torlanix.productfilter.data.SelectedItemTag
import payment.model.PayType
import productfilter.itemgroup.ItemGroup
import productfilter.filteritem.ProductFilterItem
import productfilter.tagwrapper.ProductTagMerger
import productfilter.tagwrapper.TagListItem
import productfilter.viewmodel.FilterState
import productfilter.viewmodel.ProductFilterRepository
import shipping.ShippingMode

/**
 * searchInfo is a var so that reset and outside callers can swap it; each later fetch or build
 * call reads whichever instance is current.
 */
class SearchFilterRepository(
    private val context: Context,
    var searchInfo: SearchInfo,
    private val onLoadMoreProductTags: suspend () -> List<ItemGroup>
) : ProductFilterRepository {
    override fun buildFilterState(wrappers: List<TagListItem>): FilterState {
        val payType = HashSet<String>()
        val shippingType = HashSet<String>()
        val selectedProductTags = mutableListOf<SelectedItemTag>()
        // Mutable copy of the saved product tag selection; entries are removed as matching rows
        // are seen, so only tags not present in the list survive to be re-added.
        val origin = searchInfo.selectedSearchFilterOption.selectedProductTags.toMutableList()
        // Empty strings stand for no price input and stay empty if the rows contain no PriceRange.
        var lowerBoundInput = ""
        var upperBoundInput = ""
        var isExactlySearch = false

        wrappers.forEach { tagListItem ->
            when (tagListItem) {
                is TagListItem.PriceRange -> {
                    lowerBoundInput = tagListItem.priceLowerBoundInput
                    upperBoundInput = tagListItem.priceUpperBoundInput
                }

                is TagListItem.OtherTagGroup -> {
                    // A group whose optionType matches no FilterCategory is skipped;
                    // return@forEach acts like continue here.
                    val category = FilterCategory.values().find {
                        it.value == tagListItem.optionType
                    } ?: return@forEach
                    when (category) {
                        FilterCategory.ExactlySearch -> {
                            // Only the first tag is read, matching the single-item group
                            // fetchProducts builds; an empty tags list would throw
                            // IndexOutOfBoundsException.
                            isExactlySearch = tagListItem.tags[0].isSelected
                        }

                        FilterCategory.Payment -> {
                            // The set drops duplicate values, and unselected tags contribute
                            // nothing, so an all-unselected group yields an empty set.
                            payType.addAll(tagListItem.tags.filter { it.isSelected }
                                .map { it.value })
                        }

                        FilterCategory.Shipping -> {
                            shippingType.addAll(tagListItem.tags.filter { it.isSelected }
                                .map { it.value })
                        }
                    }
                }

                is TagListItem.ProductTagGroup -> {
                    // Each shown tag is checked independently; a selected tag is recorded with its
                    // group id and tag value.
                    tagListItem.tags.forEach { item ->
                        if (item.isSelected) {
                            selectedProductTags.add(
                                SelectedItemTag(
                                    itemGroupId = tagListItem.groupId,
                                    itemTagId = item.value
                                )
                            )
                        }
                        // Previously selected tags shown in the list are replaced by their current state
                        val matched =
                            origin.find { it.itemTagId == item.value }
                        if (matched != null) {
                            origin.remove(matched)
                        }
                    }
                }

                is TagListItem.SpacerItem -> Unit
            }
        }
        // Saved tags from groups not present in the rows are kept, appended after the current
        // selections.
        selectedProductTags.addAll(origin)

        // selectedCategoryId has no row of its own, so it is carried over unchanged from the saved
        // option.
        return SelectedSearchFilterOption(
            priceLowerBound = lowerBoundInput,
            priceUpperBound = upperBoundInput,
            payType = payType,
            shippingType = shippingType,
            isPreciseSearch = isExactlySearch,
            selectedCategoryId = searchInfo.selectedSearchFilterOption.selectedCategoryId,
            selectedProductTags = selectedProductTags
        )
    }

    /**
     * Rows come out in a fixed order: merged product tag groups, an optional spacer, the
     * exact-search toggle, the price range, then the payment and shipping groups when they have
     * items.
     */
    override suspend fun fetchProducts(): List<TagListItem> {
        val result = mutableListOf<TagListItem>().apply {
            // No existing rows and no group to expand; preselection comes from the saved product
            // tags.
            addAll(
                ProductTagMerger().merge(
                    itemGroups = searchInfo.productTagGroups.itemGroups,
                    existedWrappers = emptyList(),
                    selectedProductTags = searchInfo.selectedSearchFilterOption.selectedProductTags,
                    selectedGroupId = null
                )
            )
            if (searchInfo.productTagGroups.showSpacer) {
                add(TagListItem.SpacerItem())
            }
        }
        // These fixed groups are built separately so they land after the product tag rows.
        val tags = mutableListOf<TagListItem>().apply {
            add(
                TagListItem.OtherTagGroup(
                    title = context.getString(R.string.search_filter_method_title),
                    optionType = FilterCategory.ExactlySearch.value,
                    tags = listOf(
                        ProductFilterItem(
                            tagId = FilterCategory.ExactlySearch.value,
                            name = context.getString(R.string.search_filter_accurate_compare),
                            isSelected = searchInfo.selectedSearchFilterOption.isPreciseSearch
                        )
                    )
                )
            )
            add(
                TagListItem.PriceRange(
                    priceLowerBound = searchInfo.priceLowerBound,
                    priceUpperBound = searchInfo.priceUpperBound,
                    priceLowerBoundInput = searchInfo.selectedSearchFilterOption.priceLowerBound,
                    priceUpperBoundInput = searchInfo.selectedSearchFilterOption.priceUpperBound
                )
            )
        }
        // Keeps a pay type only if its value contains some PayType value as a substring; a null
        // value is dropped.
        val allPayTypeParam = searchInfo.payTypeList
            .filter { payType -> PayType.values().any { payType.value?.contains(it.value) == true } }
            .map {
                // Null value or label becomes an empty string; selection is a substring test, so a
                // saved entry "XY" also marks an item whose value is "X".
                ProductFilterItem(
                    tagId = it.value ?: String(),
                    name = it.label ?: String(),
                    isSelected = it.value?.let { value ->
                        searchInfo.selectedSearchFilterOption.payType.any { selectedValue ->
                            selectedValue.contains(value)
                        }
                    } ?: false
                )
            }
        // The group is left out entirely when no pay type passes the filter, so buildFilterState
        // then returns an empty payType set.
        if (allPayTypeParam.isNotEmpty()) {
            tags.add(
                TagListItem.OtherTagGroup(
                    title = context.getString(R.string.search_filter_pay_type),
                    optionType = FilterCategory.Payment.value,
                    tags = allPayTypeParam
                )
            )
        }

        // The exact value "CashOnDelivery" is excluded, and the rest must contain some
        // ShippingMode name.
        val allShippingTypeParam = searchInfo.shippingTypeList
            .filter { shippingType ->
                shippingType.value != "CashOnDelivery" &&
                        ShippingMode.values()
                            .any { shippingType.value?.contains(it.name) == true }
            }
            .map {
                // Selection uses the same substring test as the pay types.
                ProductFilterItem(
                    tagId = it.value ?: String(),
                    name = it.label ?: String(),
                    isSelected = it.value?.let { value ->
                        searchInfo.selectedSearchFilterOption.shippingType
                            .any { selectedValue -> selectedValue.contains(value) }
                    } ?: false
                )
            }
        if (allShippingTypeParam.isNotEmpty()) {
            tags.add(
                TagListItem.OtherTagGroup(
                    title = context.getString(R.string.search_filter_shipping_type),
                    optionType = FilterCategory.Shipping.value,
                    tags = allShippingTypeParam
                )
            )
        }

        result.addAll(tags)

        return result
    }

    /**
     * The price bounds, option lists and tag groups are kept, and only the selection goes back to
     * SelectedSearchFilterOption defaults.
     */
    override fun reset() {
        searchInfo = SearchInfo(
            priceLowerBound = searchInfo.priceLowerBound,
            priceUpperBound = searchInfo.priceUpperBound,
            payTypeList = searchInfo.payTypeList,
            shippingTypeList = searchInfo.shippingTypeList,
            productTagGroups = searchInfo.productTagGroups,
            selectedSearchFilterOption = SelectedSearchFilterOption()
        )
    }

    override suspend fun fetchMoreFilterList(
        oldTagListItems: List<TagListItem>,
        groupId: String
    ): List<TagListItem> {
        // The callback runs first, and any exception it throws propagates before the old rows are
        // touched.
        val newTagGroups = onLoadMoreProductTags()
        val oldTags = oldTagListItems.toMutableList()
            .apply {
                removeAll { it is TagListItem.SpacerItem }
            }
        // Only product tag rows go to the merger; the preselection comes from the saved searchInfo
        // option, not from the isSelected flags in the old rows.
        val fixedGroups = oldTags
            .filter {
                it is TagListItem.OtherTagGroup || it is TagListItem.PriceRange
            }
        oldTags.removeAll(fixedGroups)
        // The group id is passed as the group to expand, and the fixed groups are appended after
        // the merged product tags, keeping their place at the end; the spacer is not restored.
        return ProductTagMerger()
            .merge(
                itemGroups = newTagGroups,
                existedWrappers = oldTags,
                selectedProductTags = searchInfo.selectedSearchFilterOption.selectedProductTags,
                selectedGroupId = groupId
            )
            .toMutableList()
            .apply {
                addAll(fixedGroups)
            }
    }
}
