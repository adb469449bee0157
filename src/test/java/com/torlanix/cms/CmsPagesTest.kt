/*
 * Opens CMS screens the way the app does: a PhoneCall is run on a fresh MainActivity, and the
 * intent it starts builds a ContentFragmentHolderActivity. The page fragment is then read from
 * content_frame. Item lists come from ShopServerRule's JSON data, which tests edit in place before
 * refreshing or resuming so that a reload is visible as a smaller item count. Retail-store
 * behaviour is driven by writing RetailStoreSettings preferences directly. Global switches
 * (FeatureFlags.enabled, AppConfig.isRetailStoreEnabled) persist across tests, so reset clears
 * them after each one.
 */
package com.torlanix.cms

import android.content.Context
import android.view.View
import android.widget.TextView
import android.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.base.util.theme.CmsColor
import app.module.call.PhoneCall
import app.shop.base.config.AppConfig
import app.storetype.FeatureFlags
import app.urlparse.CollectionUtils
import app.welcome.R
import app.welcome.cms.CmsView
import app.welcome.core.repo.store.RetailStoreSettings
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.HomePageFragment
import com.torlanix.MainActivity
import com.torlanix.ShopServerRule
import com.torlanix.WelcomePageActivity
import com.torlanix.floatingtoolbox.view.FloatingToolbox
import com.torlanix.idleUntil
import com.torlanix.views.CustomPageRetailStoreSelector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The CMS pages as the app opens them: home, custom and hidden pages, their items, toolbox and store selector. */
@RunWith(RobolectricTestRunner::class)
class CmsPagesTest {
    @get:Rule
    val shop = ShopServerRule()

    @After
    fun reset() {
        FeatureFlags.enabled = false
        AppConfig.isRetailStoreEnabled = false
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Opens [call]'s screen from the main screen and returns the hosting activity's controller. */
    private fun open(call: PhoneCall): ActivityController<ContentFragmentHolderActivity> {
        // A fresh MainActivity per call, so nextStartedActivity returns only the intent this call
        // started; the controller is returned so tests can drive pause and resume.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        call.call(main)
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, intent).setup()
    }

    private fun fragmentOf(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(com.torlanix.R.id.content_frame)!!

    /**
     * Waits for an exact count; a list that never reaches it makes idleUntil fail after 10 s.
     */
    private fun loaded(view: CmsView, count: Int) = idleUntil { view.adapter.itemCount == count }

    private fun titles(view: CmsView): List<String> {
        // Outside a window the RecyclerView creates no children until it is measured and laid out
        // by hand; 2000 px is tall enough for every row these pages have.
        view.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        view.recyclerView.layout(0, 0, 480, 2000)
        return (0 until view.recyclerView.childCount).map {
            view.recyclerView.getChildAt(it).findViewById<TextView>(R.id.cms_item_title).text.toString()
        }
    }

    @Test
    fun mainScreenShowsCmsHomeOnlyWhenTheFlagIsOn() {
        FeatureFlags.enabled = false
        val plain = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With the flag off the main screen keeps HomePageFragment; with it on it shows
        // ShopHomePageFragmentV4, which loads three items.
        assertTrue(fragmentOf(plain) is HomePageFragment)

        FeatureFlags.enabled = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = fragmentOf(main) as ShopHomePageFragmentV4
        val cms = home.cmsView as CmsView
        loaded(cms, 3)
        assertEquals(listOf("Trail running shoe", "Summer picks", "Bags"), titles(cms))

        // Tapping an item opens its target through the deep-link router: here the product page.
        cms.recyclerView.getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CollectionUtils.PRODUCT_PAGE, next.component?.className)
        // The sale page id travels in the named extra; 0 here would mean the extra is missing.
        assertEquals(101, next.getIntExtra("com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SalePageId", 0))
    }

    @Test
    fun customPageShowsItsItemsTitleToolboxAndRefreshes() {
        val controller = open(CollectionUtils.openCustomPage("summer"))
        val activity = controller.get()
        val page = fragmentOf(activity) as CustomPageFragment
        val cms = page.cmsView as CmsView
        loaded(cms, 2)
        assertEquals(listOf("Canvas shoe", "City backpack"), titles(cms))
        // The toolbar title comes from the loaded page's name.
        assertEquals("Summer picks", activity.supportActionBar?.title)

        // Pull to refresh reloads the page from the server and stops the spinner.
        shop.server.data.getAsJsonArray("cmsPages")[1].asJsonObject.getAsJsonArray("items").remove(1)
        // The fragment's root view is the SwipeRefreshLayout; the spinner is set by hand and
        // onRefresh is called, as a pull gesture would do.
        val swipe = page.view as SwipeRefreshLayout
        swipe.isRefreshing = true
        page.onRefresh()
        loaded(cms, 1)
        assertFalse(swipe.isRefreshing)

        // The floating toolbox shows the shop's first item; a click opens it and shows the next one.
        val toolbox = page.floatingToolbox
        val item = toolbox.findViewById<TextView>(R.id.floating_toolbox_item)
        // The toolbox text arrives asynchronously. A click opens the custom page "summer" through
        // EXTRA_FRAGMENT and EXTRA_ARGUMENTS, and moves the text on to "Best sellers" at once.
        idleUntil { item.text == "Summer picks" }
        item.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CollectionUtils.CUSTOM_PAGE, next.getStringExtra(ContentFragmentHolderActivity.EXTRA_FRAGMENT))
        assertEquals("summer", next.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)?.getString("CustomPageHashCode"))
        assertEquals("Best sellers", item.text)
        toolbox.findViewById<View>(R.id.floating_toolbox_close).performClick()
        assertEquals(View.GONE, toolbox.visibility)

        // A refresh cut off by leaving the screen runs again on return.
        swipe.isRefreshing = true
        page.onRefresh()
        // Leaving and returning with a refresh under way must still end with the spinner stopped.
        controller.pause().stop().start().resume()
        idleUntil { !swipe.isRefreshing }
    }

    @Test
    fun toolboxHiddenByArgumentOrByThePage() {
        val byArgument = open(CollectionUtils.openFragment(CollectionUtils.CUSTOM_PAGE,
            CustomPageFragment.newInstance("summer", true, false).arguments)).get()
        val page = fragmentOf(byArgument) as CustomPageFragment
        assertEquals(View.GONE, page.floatingToolbox.visibility)
        loaded(page.cmsView as CmsView, 2)
        // The title is left alone when the arguments ask so.
        assertFalse(byArgument.supportActionBar?.title == "Summer picks")

        // The "stores" page hides the toolbox on its own, checked after its one item has loaded.
        val byPage = fragmentOf(open(CollectionUtils.openCustomPage("stores")).get()) as CustomPageFragment
        loaded(byPage.cmsView as CmsView, 1)
        assertEquals(View.GONE, byPage.floatingToolbox.visibility)
    }

    @Test
    fun hiddenPageShowsItsItemsAndAnEndedOneTurnsBack() {
        val vip = fragmentOf(open(CollectionUtils.openHiddenPage("vip")).get()) as HiddenSalePageFragment
        loaded(vip.cmsView as CmsView, 1)

        // The "spring" page shows a dialog whose message contains "ended"; its positive button
        // must finish the hosting activity.
        val controller = open(CollectionUtils.openHiddenPage("spring"))
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("ended"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { controller.get().isFinishing }
    }

    /**
     * The selection items enable store selection only for page code "summer"; commit() makes the
     * values readable as soon as the page opens or resumes.
     */
    private fun storeSettings(shippingType: String, storeId: Int) {
        context.getSharedPreferences(RetailStoreSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(RetailStoreSettings.KEY_SELECTION_ITEMS, """[{"code":"summer","enabled":true}]""")
            .putString(RetailStoreSettings.KEY_SHIPPING_TYPE, shippingType)
            .putInt(RetailStoreSettings.KEY_STORE_ID, storeId)
            .putString(RetailStoreSettings.KEY_STORE_NAME, "Taipei Main")
            .putString(RetailStoreSettings.KEY_ADDRESS, "1 Xinyi Rd")
            .commit()
    }

    @Test
    fun storeSelectorShowsPickupOrDeliveryWithItsBubbleAndReloadsOnAnotherStore() {
        AppConfig.isRetailStoreEnabled = true
        storeSettings("Pickup", 7)
        val controller = open(CollectionUtils.openCustomPage("summer"))
        val page = fragmentOf(controller.get()) as CustomPageFragment
        val cms = page.cmsView as CmsView
        loaded(cms, 2)
        val selector = page.rootView.findViewById<CustomPageRetailStoreSelector>(R.id.custom_page_retail_store_selector)
        val text = selector.findViewById<TextView>(R.id.custom_page_retail_store_selector_text)
        assertEquals(View.VISIBLE, selector.visibility)
        // Pickup reads "Pickup at <store name>", and the bubble shows the pickup hint.
        assertEquals("Pickup at Taipei Main", text.text.toString())
        val bubble = page.rootView.findViewById<View>(R.id.custom_page_retail_store_bubble_hint)
        assertEquals(View.VISIBLE, bubble.visibility)
        assertEquals(context.getString(R.string.custom_page_retail_store_pickup_bubble_hint),
            bubble.findViewById<TextView>(R.id.bubble_hint_message).text.toString())

        // Another store, by delivery: the selector says so and the page reloads.
        shop.server.data.getAsJsonArray("cmsPages")[1].asJsonObject.getAsJsonArray("items").remove(1)
        storeSettings("Delivery", 8)
        // Resuming rereads the settings: the text switches to the delivery form at once, and the
        // page reloads the one remaining item.
        controller.pause().resume()
        assertEquals("Deliver Taipei Main to 1 Xinyi Rd", text.text.toString())
        loaded(cms, 1)

        // Dismissing the bubble turns it off for later pages; a tap asks for a store selection.
        bubble.performClick()
        assertEquals(View.GONE, bubble.visibility)
        // Dismissing stores the bubble as off in RetailStoreSettings, so later pages do not show
        // it.
        assertFalse(RetailStoreSettings.getInstance(context).isBubbleHintEnabled)
        selector.performClick()
        // With a default of true, this passes only if the tap stored the pending-selection key as
        // false.
        assertFalse(context.getSharedPreferences(RetailStoreSettings.PREFERENCES, Context.MODE_PRIVATE)
            .getBoolean(RetailStoreSettings.KEY_PENDING_SELECTION, true))
    }

    @Test
    fun selectorStaysHiddenForPagesWithoutStoreSelection() {
        AppConfig.isRetailStoreEnabled = true
        storeSettings("Pickup", 7)
        val page = fragmentOf(open(CollectionUtils.openCustomPage("stores")).get()) as CustomPageFragment
        loaded(page.cmsView as CmsView, 1)
        // "stores" is not in the selection items, so the selector stays GONE even with retail
        // stores enabled.
        assertEquals(View.GONE, page.rootView.findViewById<View>(R.id.custom_page_retail_store_selector).visibility)
    }

    @Test
    fun appStateColoursAndHomeFlagAreApplied() {
        // A full welcome start loads app state, which fills CmsColor's maps and preferences and
        // turns on the home V4 flag.
        val welcome = Robolectric.buildActivity(WelcomePageActivity::class.java).setup().get()
        idleUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        assertEquals("#2E7D32", CmsColor.colorValues["mainKey"])
        assertEquals("#FF6F00", CmsColor.colorValues["subKey"])
        assertEquals("rounded", CmsColor.otherValues["bannerStyle"])
        assertEquals("#FFFFFF", CmsColor.getInstance().sharedPreferences.getString("badgeTextColor", null))
        assertTrue(FeatureFlags.getInstance().isShopHomeV4Enabled())
    }

    @Test
    fun colourSettingsKeepOnlyWholeHexColoursOfColourKeys() {
        // Trace: "#00ff00" under subKey lands in colorValues. "#FFF" is not six digits and goes to
        // otherValues, as do "other" and "MAINKEY" (key match is case-sensitive). The integer 12
        // for badgeTextColor is not stored at all.
        CmsContext.getInstance().saveColorSettings(mapOf(
            "mainKey" to "#FFF", "subKey" to "#00ff00", "other" to "#123456", "badgeTextColor" to 12, "MAINKEY" to "#000000"))
        assertEquals("#FFF", CmsColor.otherValues["mainKey"])
        assertEquals("#00ff00", CmsColor.colorValues["subKey"])
        assertEquals("#123456", CmsColor.otherValues["other"])
        assertEquals("#000000", CmsColor.otherValues["MAINKEY"])
        assertFalse(CmsColor.getInstance().sharedPreferences.contains("badgeTextColor"))
        // The shop's theme colour replaces the caller's; a colour that is no theme colour stays.
        assertEquals(0xFF00FF00.toInt(), CmsColor.getInstance().getColor(1, R.color.default_sub_theme_color))
        assertEquals(1, CmsColor.getInstance().getColor(1, R.color.color_cursor))
    }
}
