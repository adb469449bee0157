/*
 * Drives the search-result screen under Robolectric against the shop server that ShopServerRule
 * provides. Each test first calls openLink, which routes a search URL through DeepLinkRouter,
 * builds the host activity from the intent that route started, and waits until the view model
 * holds a result and reports the search loaded; assertions on the adapter are safe only after
 * that. The recycler, adapter and productIds getters look views up again on each access, so after
 * a second openLink they read the new activity. Tests that need on-screen rows call layOut first,
 * because the RecyclerView binds no view holders until it has been measured and laid out.
 */
package com.torlanix.search.result

import android.app.Application
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.LocaleCurrencyHelper
import app.productlist.data.SearchProduct
import app.router.DeepLinkRouter
import app.shop.base.config.AppConfig
import com.google.gson.JsonObject
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import com.torlanix.product.ProductPageActivity
import com.torlanix.salepagelist.ListLayoutMode
import com.torlanix.salepagelist.adapter.CountItem
import com.torlanix.salepagelist.adapter.SalePageListAdapter
import com.torlanix.search.result.order.DropdownLayout
import com.torlanix.ui.StackLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The search results: products, paging, sort, layout, the empty state and opening a product. */
@RunWith(RobolectricTestRunner::class)
class SearchResultTest {
    /**
     * The rule supplies shop.server, whose data JSON a test may extend before its first search;
     * the paging test adds sixty products there, and the search then returns them.
     */
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Both fields are assigned again by every openLink call; reading either before the first
     * openLink throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: ContentFragmentHolderActivity
    private lateinit var fragment: SearchResultFragment
    /**
     * This is computed on each access, so after a later openLink the lookup goes to the new
     * activity's view tree and not to a stale one.
     */
    private val recycler get() = activity.findViewById<RecyclerView>(R.id.recyclerview)
    private val adapter get() = recycler.adapter as SalePageListAdapter
    /**
     * Only SearchProduct rows are kept, which drops the CountItem header, so index 0 here is the
     * first product and not adapter position 0.
     */
    private val productIds get() = adapter.items.filterIsInstance<SearchProduct>().map { it.id }

    @Before
    fun shopDomain() {
        // This runs before every test and gives AppConfig.shopDomain the same host that the test
        // links use.
        AppConfig.shopDomain = "shop.example"
    }

    /** Follows a search link the way the app does: the deep-link route starts the fragment's host. */
    private fun openLink(url: String) {
        val app = RuntimeEnvironment.getApplication() as Application
        // The route does not show the screen itself but starts an activity; the non-null assertion
        // fails the test if the URL matches no route.
        DeepLinkRouter().getUrlRoute(url)!!.call(app)
        // Robolectric records the started intent instead of launching it, so the test takes that
        // intent from the application's shadow and builds the activity from it; setup takes the
        // activity through create, start and resume.
        activity = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The cast fails the test unless the route put a SearchResultFragment in content_frame.
        fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as SearchResultFragment
        // Waiting for both the result value and the loaded flag means each test starts from a
        // finished first page.
        idleUntil { fragment.viewModel.searchResult.value != null && fragment.viewModel.searchLoaded }
    }

    private fun layOut() {
        // The RecyclerView gets fixed bounds of 1080 by 1920 pixels; without an explicit measure
        // and layout it has no size and creates no rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        // Idling the main looper runs whatever the layout posted before the caller goes on.
        shadowOf(activity.mainLooper).idle()
    }

    @Test
    fun keywordShowsProductsUnderACount() {
        openLink("https://shop.example/search?q=shoe")
        // The count header comes first in the adapter, ahead of the products; two of the server's
        // products match shoe, with ids 101 and 103.
        assertEquals(CountItem(2), adapter.items[0])
        assertEquals(listOf(101, 103), productIds)
        assertEquals("Found 2 products", activity.findViewById<TextView>(R.id.salepage_list_count_title).text.toString())
        assertEquals("Search: shoe", activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun viewBackFromTheBackStackIsTheOneThatAnswers() {
        openLink("https://shop.example/search?q=shoe")
        val manager = activity.supportFragmentManager
        // Replacing the search fragment and then popping it back destroys its view and creates a
        // new one, while the fragment instance stays.
        manager.beginTransaction().replace(R.id.content_frame, androidx.fragment.app.Fragment()).addToBackStack(null).commit()
        shadowOf(activity.mainLooper).idle()
        manager.popBackStack()
        shadowOf(activity.mainLooper).idle()
        // findViewById now reaches the recreated view, so a visible dropdown shows that the new
        // view is the one wired to the fragment.
        activity.findViewById<TextView>(R.id.salepage_list_orderby_button).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<DropdownLayout>(R.id.dropdown_order).visibility)
    }

    @Test
    fun pagesOfFiftyLoadUntilTheLastAndRefreshStartsOver() {
        // Products[2] is copied sixty times with ids 1001 to 1060 and titles containing sock, so
        // that sock matches exactly those 60 products.
        val products = shop.server.data.getAsJsonArray("products")
        for (i in 1..60) {
            products.add(products[2].asJsonObject.deepCopy().apply {
                addProperty("id", 1000 + i)
                addProperty("title", "Wool sock $i")
            })
        }
        openLink("https://shop.example/search?q=sock")
        // The first page holds 50 of the 60 products, and the paging cursor points past them at
        // offset 50.
        assertEquals(50, productIds.size)
        assertEquals(50, fragment.viewModel.paging.value!!.cursor)

        // The last rows show: the next page is asked for, and it is the last one.
        layOut()
        // The first layout creates only the rows at the top; scrolling to the last adapter
        // position and laying out a second time brings the end of the list into view.
        recycler.scrollToPosition(adapter.itemCount - 1)
        layOut()
        idleUntil { productIds.size == 60 }
        assertEquals((1001..1060).toList(), productIds)
        // The second page adds the remaining 10, so 50 plus 10 reaches 60, and the cursor becomes
        // -1 to mark that nothing is left.
        assertEquals(-1, fragment.viewModel.paging.value!!.cursor)
        assertEquals("No more products", ShadowToast.getTextOfLatestToast())
        // Appending the second page must not add a second count header.
        assertEquals(1, adapter.items.count { it is CountItem })

        // A refresh starts over from offset 0: the list falls back to the first 50 products, while
        // the header still counts all 60.
        fragment.onRefresh()
        idleUntil { productIds.size == 50 }
        assertEquals(CountItem(60), adapter.items[0])
    }

    @Test
    fun quotedKeywordSearchesWholeWordsOnly() {
        // Unquoted, sho matches as part of a word, so both shoe products come back.
        openLink("https://shop.example/search?q=sho")
        assertEquals(listOf(101, 103), productIds)
        // %22 is the URL-encoded quotation mark; a quoted keyword turns on precise search, and
        // then no title holds sho as a whole word.
        openLink("https://shop.example/search?q=%22sho%22")
        assertTrue(fragment.viewModel.currentQueryOptions.isPreciseSearch)
        assertEquals(emptyList<Int>(), productIds)
    }

    @Test
    fun emptyResultShowsHotKeywordChips() {
        // umbrella matches nothing, so the screen shows its empty state: a picture, hot-keyword
        // chips and a toast, with the pull-to-refresh list hidden.
        openLink("https://shop.example/search?q=umbrella")
        val chips = activity.findViewById<StackLayout>(R.id.search_hotsuggest_view)
        // The chips are added only after the hot keywords arrive, so the test waits for at least
        // one child.
        idleUntil { chips.childCount > 0 }
        assertEquals(listOf("shoe", "backpack", "running shoe"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_empty_img).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ptr_layout).visibility)
        assertEquals("No products found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun orderDropdownRelabelsAndReloadsSorted() {
        openLink("https://shop.example/search?q=shoe")
        val orderButton = activity.findViewById<TextView>(R.id.salepage_list_orderby_button)
        orderButton.performClick()
        val dropdown = activity.findViewById<DropdownLayout>(R.id.dropdown_order)
        assertEquals(View.VISIBLE, dropdown.visibility)
        val rows = dropdown.content.asRows
        // Picking a row relabels the order button at once, but the sorted products arrive later,
        // hence the wait below; low to high puts 103 ahead of 101.
        rows.click("Price: low to high")
        assertEquals("Price: low to high", orderButton.text.toString())
        idleUntil { productIds == listOf(103, 101) }
        // Exactly one radio button in the dropdown may be checked, and it must be the chosen
        // order; single fails on none or on several.
        assertTrue((0 until rows.group.childCount).map { rows.group.getChildAt(it) as RadioButton }.single { it.isChecked }.text == "Price: low to high")
    }

    @Test
    fun layoutChoiceChangesSpanAndSurvivesAReload() {
        openLink("https://shop.example/search?q=shoe")
        val banner = activity.findViewById<View>(R.id.salepage_list_radiogroup) as android.view.ViewGroup
        // The layout button is found by its List label; single fails the test unless exactly one
        // radio button carries that text.
        val list = (0 until banner.childCount).map { banner.getChildAt(it) as RadioButton }.single { it.text == "List" }
        list.performClick()
        assertEquals(1, (recycler.layoutManager as GridLayoutManager).spanCount)
        assertEquals(ListLayoutMode.LIST, adapter.layoutType)
        // Adapter position 1 is the first product after the header, and in list mode it takes the
        // LIST view type.
        assertEquals(SalePageListAdapter.ViewType.LIST.value, adapter.getItemViewType(1))
        // After a refresh reloads the two products, the List button is still checked, so the
        // layout choice outlives the reload.
        fragment.onRefresh()
        idleUntil { productIds.size == 2 }
        assertTrue(list.isChecked)
    }

    @Test
    fun tappingAProductOpensItsPage() {
        openLink("https://shop.example/search?q=shoe")
        layOut()
        // Position 2 is the second product after the header, id 103; it has a view holder only
        // because layOut ran first.
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ProductPageActivity::class.java.name, intent.component?.className)
        // Each extra is keyed by the argument provider's class name, a dot and a field name.
        val key = "com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider"
        assertEquals(103, intent.getIntExtra("$key.SalePageId", 0))
        assertEquals("shoe", intent.getStringExtra("$key.SearchText"))
    }

    @Test
    fun pricesInAnotherCurrencyAreConvertedToTheShopsOwn() {
        // 20 to 40 TWD holds no shoe.
        openLink("https://shop.example/search?q=shoe&minPrice=20&maxPrice=40")
        // Before a base currency is set, minPrice and maxPrice are taken in TWD, and no shoe costs
        // between 20 and 40.
        assertEquals(emptyList<Int>(), productIds)
        // 20 to 40 USD at 0.031 is 645.2 to 1290.3 TWD, which holds the canvas shoe at 890.
        LocaleCurrencyHelper.setBaseCurrency("USD")
        openLink("https://shop.example/search?q=shoe&minPrice=20&maxPrice=40")
        // The converted bound is kept in the query options rounded to one decimal: 20 / 0.031 =
        // 645.16, which becomes 645.2.
        assertEquals(645.2, fragment.viewModel.currentQueryOptions.minPrice!!, 0.0)
        assertEquals(listOf(103), productIds)
    }

    /**
     * This wraps a view group whose children are all TextViews, such as the order dropdown's rows,
     * so a row can be clicked by its label.
     */
    private class ViewGroupRows(val group: android.view.ViewGroup) {
        /**
         * single fails the test if no row or more than one row has the text; the cast fails on a
         * child that is not a TextView.
         */
        fun click(text: String) {
            (0 until group.childCount).map { group.getChildAt(it) as TextView }.single { it.text == text }.performClick()
        }
    }

    /**
     * The cast throws for a view that is not a ViewGroup.
     */
    private val View.asRows get() = ViewGroupRows(this as android.view.ViewGroup)
}
