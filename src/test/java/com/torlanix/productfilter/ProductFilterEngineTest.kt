/*
 * Tests the tag-filter engine without the sheet UI: ProductTagMerger directly,
 * SearchFilterRepository built from a SearchInfo and a lambda that supplies further tag groups,
 * and ProductFilterViewModel over that repository. The shared fixtures give one Colour group with
 * Red selected, a price range of 100 to 900, two payment types and two shipping types. Only PX Pay
 * and Home delivery appear in the expected option groups. The view model tests call fetch, then
 * idle the main looper before reading products, and do the same after each further action, because
 * results are delivered on the main looper.
 */
package com.torlanix.productfilter

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.productfilter.viewmodel.ProductTagGroups
import app.search.model.PayAndShippingItem
import com.torlanix.productfilter.data.SelectedItemTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import productfilter.filteritem.ProductFilterItem
import productfilter.itemgroup.ItemGroup
import productfilter.tagwrapper.ProductTagMerger
import productfilter.tagwrapper.TagListItem
import productfilter.viewmodel.ProductFilterRepository
import productfilter.viewmodel.ProductFilterViewModel
import search.filter.SearchFilterRepository
import search.filter.SearchInfo
import search.filter.SelectedSearchFilterOption
import java.math.BigDecimal

/** The tag-filter engine's rules: merging further tags, the filter state, clearing, and the search options. */
@RunWith(RobolectricTestRunner::class)
class ProductFilterEngineTest {

    /**
     * An immutable fixture reused across tests; the filter-state test varies it through copy.
     * areMoreTags marks it as a group that can load more tags.
     */
    private val colour = TagListItem.ProductTagGroup("color", "Colour",
        listOf(ProductFilterItem("red", "Red", isSelected = true)), areMoreTags = true)

    /**
     * The 100 and 900 become the PriceRange minimum and maximum in the search-options test. The
     * selection defaults to an empty SelectedSearchFilterOption.
     */
    private fun info(selected: SelectedSearchFilterOption = SelectedSearchFilterOption(), showSpacer: Boolean = false) = SearchInfo(
        BigDecimal(100), BigDecimal(900),
        listOf(PayAndShippingItem("CreditCard", "Credit card"), PayAndShippingItem("PXPay", "PX Pay")),
        listOf(PayAndShippingItem("HomeDelivery", "Home delivery"), PayAndShippingItem("CashOnDelivery", "Cash on delivery")),
        ProductTagGroups(showSpacer, listOf(ItemGroup("color", "Colour", true, listOf(ProductFilterItem("red", "Red"))))),
        selected
    )

    /**
     * The lambda returns the given more groups whatever it is asked, so it feeds fetchMore.
     * showSpacer is true, so a spacer follows the tag groups.
     */
    private fun repository(selected: SelectedSearchFilterOption = SelectedSearchFilterOption(), more: List<ItemGroup> = emptyList()) =
        SearchFilterRepository(RuntimeEnvironment.getApplication(), info(selected, showSpacer = true)) { more }

    @Test
    fun mergerAddsFurtherTagsToTheirGroupAndExpandsTheAskedOne() {
        val more = listOf(
            ItemGroup("color", "Colour", false, listOf(ProductFilterItem("red", "Red"), ProductFilterItem("blue", "Blue"))),
            ItemGroup("size", "Size", false, listOf(ProductFilterItem("m", "M")))
        )
        // Arguments are the further groups, the list as shown, the current selection, and the
        // group whose More was tapped.
        val merged = ProductTagMerger().merge(more, listOf(colour), listOf(SelectedItemTag("color", "blue")), "color")

        val groups = merged.filterIsInstance<TagListItem.ProductTagGroup>()
        // A known tag keeps its state; a new one takes it from the selection.
        assertEquals(listOf("red" to true, "blue" to true), groups[0].tags.map { it.tagId to it.isSelected })
        assertTrue(groups[0].isExpanded)
        // A group not yet shown, here Size, is appended after the existing Colour group.
        assertEquals(listOf("color", "size"), groups.map { it.groupId })
        // No new groups: only the asked group expands; an unknown one changes nothing.
        assertTrue((ProductTagMerger().merge(emptyList(), listOf(colour), emptyList(), "color")[0] as TagListItem.ProductTagGroup).isExpanded)
        // When the asked id names no shown group, the result equals the input list.
        assertEquals(listOf(colour), ProductTagMerger().merge(emptyList(), listOf(colour), emptyList(), "size"))
    }

    @Test
    fun filterStateKeepsSelectionsNotShownAndTheCategory() {
        // The first two strings are the lower and upper price inputs and the third set holds
        // payment ids, which the search-options test confirms by the PriceRange("100", "") and
        // PXPay being selected; 10 is the category id.
        val selected = SelectedSearchFilterOption("100", "", hashSetOf("PXPay"), hashSetOf(), false, 10,
            listOf(SelectedItemTag("color", "red"), SelectedItemTag("size", "xl")))
        val repository = repository(selected)
        val shown = listOf(
            colour.copy(tags = listOf(ProductFilterItem("red", "Red"), ProductFilterItem("blue", "Blue", isSelected = true))),
            TagListItem.PriceRange(BigDecimal.ZERO, BigDecimal.TEN, "200", "800")
        )
        // The cast narrows the return type; the state is built only from the shown rows plus the
        // repository's earlier selection.
        val state = repository.buildFilterState(shown) as SelectedSearchFilterOption
        // Red is shown and deselected, so it goes; XL is not shown, so it stays.
        assertEquals(listOf(SelectedItemTag("color", "blue"), SelectedItemTag("size", "xl")), state.selectedProductTags)
        // The shown PriceRange inputs 200 and 800 replace the earlier 100 and empty bound.
        assertEquals("200" to "800", state.priceLowerBound to state.priceUpperBound)
        // The category never appears as a row, yet it carries over from the earlier selection.
        assertEquals(10, state.selectedCategoryId)
    }

    @Test
    fun searchOptionsOfferKnownPayAndShippingTypesAndThePriceRange() = kotlinx.coroutines.runBlocking {
        // fetchProducts is a suspend function, hence runBlocking around the test body.
        val items = repository(SelectedSearchFilterOption("100", "", hashSetOf("PXPay"))).fetchProducts()
        // Keys each fixed group by its optionType, so the check does not depend on the order of
        // these groups.
        val others = items.filterIsInstance<TagListItem.OtherTagGroup>().associate { g -> g.optionType to g.tags.map { it.tagId to it.isSelected } }
        assertEquals(mapOf("ExactlySearch" to listOf("ExactlySearch" to false), "Payment" to listOf("PXPay" to true),
            "Shipping" to listOf("HomeDelivery" to false)), others)
        // The range carries the SearchInfo bounds, 100 and 900, together with the selection's raw
        // inputs, "100" and an empty upper bound.
        assertEquals(TagListItem.PriceRange(BigDecimal(100), BigDecimal(900), "100", ""), items.single { it is TagListItem.PriceRange })
        // The spacer sits between the tag groups and the fixed groups.
        assertTrue(items[1] is TagListItem.SpacerItem)
    }

    @Test
    fun clearAllDeselectsEverythingAndResetsTheChoice() {
        val repository = repository(SelectedSearchFilterOption("100", "500", hashSetOf("PXPay"), isPreciseSearch = true,
            selectedProductTags = listOf(SelectedItemTag("color", "red"))))
        val viewModel = ProductFilterViewModel(repository)
        viewModel.fetch(true)
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.clearAllFilters()
        shadowOf(Looper.getMainLooper()).idle()

        val items = viewModel.products.value!!
        // The when covers the four TagListItem kinds checked here.
        assertTrue(items.all { item ->
            when (item) {
                is TagListItem.ProductTagGroup -> item.tags.none { it.isSelected }
                is TagListItem.OtherTagGroup -> item.tags.none { it.isSelected }
                is TagListItem.PriceRange -> item.priceLowerBoundInput.isEmpty() && item.priceUpperBoundInput.isEmpty()
                is TagListItem.SpacerItem -> true
            }
        })
        // Clearing resets the whole state to a default SelectedSearchFilterOption, including the
        // precise-search flag and the price inputs.
        assertEquals(SelectedSearchFilterOption(), viewModel.filterState)
    }

    @Test
    fun moreTagsMergeIntoTheGroupsAheadOfTheFixedOnes() {
        val more = listOf(ItemGroup("color", "Colour", false, listOf(ProductFilterItem("blue", "Blue"))))
        val viewModel = ProductFilterViewModel(repository(more = more))
        viewModel.fetch(true)
        shadowOf(Looper.getMainLooper()).idle()
        // The repository's lambda supplies Blue for the Colour group, which already holds Red.
        viewModel.fetchMore("color")
        shadowOf(Looper.getMainLooper()).idle()

        val items = viewModel.products.value!!
        val colourGroup = items[0] as TagListItem.ProductTagGroup
        assertEquals(listOf("red", "blue"), colourGroup.tags.map { it.tagId })
        assertTrue(colourGroup.isExpanded)
        // The view types after the Colour group keep their earlier sequence, so the merge added
        // nothing among the fixed groups.
        assertEquals(listOf(1, 2, 1, 1), items.drop(1).map { it.viewType })
        assertEquals(false, viewModel.loading.value)

        // A next page that does not come keeps the list.
        val noMore = ProductFilterViewModel(object : ProductFilterRepository by repository() {
            override suspend fun fetchMoreFilterList(tags: List<TagListItem>, groupId: String): List<TagListItem>? = null
        })
        noMore.fetch(true)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = noMore.products.value!!
        noMore.fetchMore("color")
        shadowOf(Looper.getMainLooper()).idle()
        // With null from the repository, fetchMore leaves the products value equal to the one
        // shown before.
        assertEquals(shown, noMore.products.value)
    }
}
