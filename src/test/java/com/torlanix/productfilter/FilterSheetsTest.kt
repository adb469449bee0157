/*
 * Drives the two product filter bottom sheets end to end under Robolectric, against the server
 * that ShopServerRule provides. Each test opens a screen through the deep-link router and taps its
 * filter button. It then waits for the sheet's ProductFilterFragment to load and lay out its rows,
 * picks rows by their visible text, and checks what the confirm button hands back to the list
 * screen. The helpers share the activity field, which open sets and the tests read afterwards, so
 * open must run first in every test. texts flattens the view tree depth first, so the assertions
 * compare labels in the order the rows are laid out.
 */
package com.torlanix.productfilter

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.productlist.data.SearchProduct
import app.router.DeepLinkRouter
import app.shop.base.config.AppConfig
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.category.SalePageListFragment
import com.torlanix.category.productfilter.SalePageBottomSheetDialogFragment
import com.torlanix.idleUntil
import com.torlanix.productfilter.data.SelectedItemTag
import com.torlanix.salepagelist.adapter.SalePageListAdapter
import com.torlanix.search.result.SearchResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import productfilter.tagwrapper.TagListItem
import search.filter.SearchFilterBottomSheet

/** The two filter sheets as the app opens them: over the search results, and over a category list. */
@RunWith(RobolectricTestRunner::class)
class FilterSheetsTest {
    /**
     * The assertions below depend on what this rule's server returns, such as product ids 101 and
     * 103 or the Colour and Size groups.
     */
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Set only by open; any helper that reads it before open has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: ContentFragmentHolderActivity

    /**
     * Runs before each test so the configured shop domain matches the host of every URL the tests
     * open.
     */
    @Before
    fun shopDomain() {
        AppConfig.shopDomain = "shop.example"
    }

    /**
     * The route starts its activity from the application. Robolectric only records that start, so
     * the recorded intent is used to build and set up the holder activity. A URL the router does
     * not recognise fails at the !! on getUrlRoute.
     */
    private fun open(url: String): Fragment {
        val app = RuntimeEnvironment.getApplication() as Application
        // Each call records one started activity, and nextStartedActivity on the next line
        // consumes exactly that intent.
        DeepLinkRouter().getUrlRoute(url)!!.call(app)
        // setup() runs create, start and resume, so the routed fragment is attached to
        // content_frame before the lookup below.
        activity = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!
    }

    /** The sheet's filter list once its rows are loaded and laid out. */
    private fun filterList(sheet: Fragment, loaded: (List<TagListItem>) -> Boolean): ProductFilterFragment {
        // First stage: the sheet must have a view and have attached its child list fragment;
        // findFragmentById before then returns null, and the cast on the next line would fail.
        idleUntil { sheet.view != null && sheet.childFragmentManager.findFragmentById(R.id.fragment_container) != null }
        val list = sheet.childFragmentManager.findFragmentById(R.id.fragment_container) as ProductFilterFragment
        // The == true comparison treats a not-yet-set value as not loaded. The caller's predicate
        // lets it wait for a particular state; after tapping More, for example, the list is
        // already non-empty, so callers wait for a ProductTagGroup instead.
        idleUntil { list.viewModel.products.value?.let(loaded) == true }
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.product_filter_recyclerview)
        // The RecyclerView creates row views only during layout, so it is measured 1080 wide and
        // up to 5000 tall, enough for every row of these lists to be bound as a child that texts()
        // can reach.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        return list
    }

    /**
     * Walks children in index order and keeps every TextView leaf, including EditTexts and
     * buttons. A row holding a title and two chips therefore yields three entries.
     */
    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull(view as? TextView)

    /**
     * Matches on text, not on hint, so the empty price fields can never be clicked this way;
     * throws NoSuchElementException when no view carries the text.
     */
    private fun click(root: View, text: String) = texts(root).first { it.text.toString() == text }.performClick()

    @Test
    fun searchFilterOffersTheResultsOptionsAndAppliesTheChoiceKeepingTheCategory() {
        // The categoryId=10 in this link is checked later as shopCategoryId, to show that the
        // filter keeps the category.
        val results = open("https://shop.example/search?q=shoe&categoryId=10") as SearchResultFragment
        idleUntil { results.viewModel.searchResult.value != null && results.viewModel.searchLoaded }
        activity.findViewById<TextView>(R.id.salepage_list_filter_button).performClick()
        // Lets the click's fragment transaction commit, so the sheet can be found by its tag.
        shadowOf(activity.mainLooper).idle()
        val sheet = results.childFragmentManager.findFragmentByTag("SearchFilter") as SearchFilterBottomSheet
        // The next assertion reads each EditText by its hint, because the price fields are still
        // empty and show Lowest and Highest only as hints.
        val list = filterList(sheet) { it.isNotEmpty() }

        // Tag groups of the result, precise search, price, and only the pay and shipping types the
        // app knows (cash on delivery is never a shipping choice).
        assertEquals(listOf("Colour", "Red", "Blue", "Size", "M", "Search method", "Precise search", "Price", "Lowest", "Highest",
            "Payment", "PX Pay", "Shipping", "Home delivery", "Store pickup"),
            texts(list.requireView()).map { (it as? EditText)?.hint?.toString() ?: it.text.toString() })

        click(list.requireView(), "Blue")
        // Group 0 is Colour, and its tags are Red then Blue, so tags[1] is the Blue just tapped;
        // the wait ensures the selection is in the view model before confirming.
        idleUntil { (list.viewModel.products.value!![0] as TagListItem.ProductTagGroup).tags[1].isSelected }
        texts(list.requireView()).filterIsInstance<EditText>().first { it.hint == "Lowest" }.setText("500")
        sheet.requireView().findViewById<View>(R.id.product_filter_confirm_button).performClick()

        // Read straight after the confirm click, without idling, so the test expects confirm to
        // update the query options synchronously.
        val options = results.viewModel.currentQueryOptions
        assertEquals(listOf(SelectedItemTag("color", "blue")), options.selectedTags)
        assertEquals("500", options.originalMinPrice)
        assertEquals(10, options.shopCategoryId)
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerview).adapter as SalePageListAdapter
        // The reload after confirming must narrow the results to the single product 103.
        idleUntil { adapter.items.filterIsInstance<SearchProduct>().map { it.id } == listOf(103) }
        // A tag, the price and the category.
        idleUntil { activity.findViewById<TextView>(R.id.salepage_list_filter_button).text.toString() == "Filter(3)" }
    }

    @Test
    fun categoryFilterLoadsMoreTagsWithTheLinksTagsChosenAndHandsTheChoiceToTheList() {
        // The tags=color::blue parameter preselects Blue; the test later checks that Clear drops
        // it as well.
        val category = open("https://shop.example/shop/SalePageCategory/10?tags=color::blue") as SalePageListFragment
        shadowOf(activity.mainLooper).idle()
        category.requireView().findViewById<View>(R.id.salepage_list_filter_button).performClick()
        shadowOf(activity.mainLooper).idle()
        val sheet = category.childFragmentManager.findFragmentByTag("SalePageFilter") as SalePageBottomSheetDialogFragment
        // Before More is tapped, the sheet shows only the More row, with no tag groups.
        var list = filterList(sheet) { it.isNotEmpty() }
        assertEquals(listOf("More"), texts(list.requireView()).map { it.text.toString() })

        // More tags come from the category's products that carry the link's tag.
        click(list.requireView(), "More")
        // The list is reloaded from the sheet after each action rather than reused. The wait is
        // for a tag group to appear, since the list was already non-empty.
        list = filterList(sheet) { it.any { item -> item is TagListItem.ProductTagGroup } }
        val groups = list.viewModel.products.value!!.filterIsInstance<TagListItem.ProductTagGroup>()
        // Blue arrives selected because of the link's tag, while M, which the link did not name,
        // is not.
        assertEquals(listOf("Colour" to listOf("Blue" to true), "Size" to listOf("M" to false)),
            groups.map { g -> g.title to g.tags.map { it.name to it.isSelected } })

        // Clear drops the link's tag too; the confirmed choice reaches the list.
        sheet.requireView().findViewById<View>(R.id.product_filter_clear_filter_button).performClick()
        // Waits until Clear has reached the view model, so the following tap on M is the only
        // selection.
        list = filterList(sheet) { items -> items.filterIsInstance<TagListItem.ProductTagGroup>().none { g -> g.tags.any { it.isSelected } } }
        click(list.requireView(), "M")
        list = filterList(sheet) { items -> items.filterIsInstance<TagListItem.ProductTagGroup>().any { g -> g.tags.any { it.isSelected } } }
        sheet.requireView().findViewById<View>(R.id.product_filter_confirm_button).performClick()
        // Only M remains in the list's selected tags; the link's colour tag is gone.
        assertEquals(listOf(SelectedItemTag("size", "m")), category.selectedOption.selectedProductTags)
        // Dismissal finishes on the main looper, after which the sheet is no longer added.
        shadowOf(activity.mainLooper).idle()
        assertFalse(sheet.isAdded)
    }

    @Test
    fun categoryListsItsProductsInTheLinksOrderNarrowsToTheSheetsTagAndOpensOne() {
        // The link's o parameter sets the listing order that the next wait expects.
        val category = open("https://shop.example/shop/SalePageCategory/10?o=l") as SalePageListFragment
        val recycler = category.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Re-reads the adapter on each call, and throws if any item is not a SearchProduct.
        val ids = { (recycler.adapter as SalePageListAdapter).items.map { (it as SearchProduct).id } }
        // The subcategory's shoe too, cheapest first.
        idleUntil { ids() == listOf(103, 101) }
        category.requireView().findViewById<View>(R.id.salepage_list_filter_button).performClick()
        shadowOf(activity.mainLooper).idle()
        val sheet = category.childFragmentManager.findFragmentByTag("SalePageFilter") as SalePageBottomSheetDialogFragment
        click(filterList(sheet) { it.isNotEmpty() }.requireView(), "More")
        click(filterList(sheet) { it.any { item -> item is TagListItem.ProductTagGroup } }.requireView(), "Red")
        // Waits for Red to be selected in the view model before confirming, so the confirm carries
        // that choice.
        filterList(sheet) { items -> items.filterIsInstance<TagListItem.ProductTagGroup>().any { g -> g.tags.any { it.isSelected } } }
        sheet.requireView().findViewById<View>(R.id.product_filter_confirm_button).performClick()
        idleUntil { ids() == listOf(101) }

        // An exact height of 2000 makes the RecyclerView bind position 0; without a layout,
        // findViewHolderForAdapterPosition returns null and the !! fails.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 2000)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The product page receives the tapped product's id under this full extra key; 0 is
        // returned only if the extra is missing.
        assertEquals(101, shadowOf(activity).nextStartedActivity.getIntExtra(
            "com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SalePageId", 0))
    }
}
