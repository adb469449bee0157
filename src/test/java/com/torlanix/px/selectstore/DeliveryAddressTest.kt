/*
 * Exercises choosing a delivery address in SelectRetailStoreActivity under Robolectric, against
 * ShopServerRule's server. It covers reaching the activity from a custom page's store selector,
 * address suggestions, addresses that no store serves or that cannot be found, the
 * current-location row, and the address book. Each kept choice is read back through
 * RetailStoreSettings, and the activity finishing signals that a pick was accepted. The AppConfig
 * flags a test turns on are reset after every test, so they do not carry into the next one.
 */
package com.torlanix.px.selectstore

import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shop.base.config.AppConfig
import app.urlparse.CollectionUtils
import app.welcome.R
import app.welcome.cms.CmsView
import app.welcome.core.repo.store.RetailStoreSettings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.MainActivity
import com.torlanix.ShopServerRule
import com.torlanix.WelcomePageActivity
import com.torlanix.base.views.custom.NyBottomSheetDialog
import com.torlanix.cms.CustomPageFragment
import com.torlanix.idleUntil
import com.torlanix.px.selectstore.delivery.RetailStoreAddressSelectFragment
import com.torlanix.views.CustomPageRetailStoreSelector
import com.torlanix.web.AddressBooksWebViewFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Choosing a delivery address: from a custom page's store selector to the kept choice. */
@RunWith(RobolectricTestRunner::class)
class DeliveryAddressTest {
    @get:Rule
    val shop = ShopServerRule()

    @After
    fun reset() {
        AppConfig.isRetailStoreEnabled = false
        AppConfig.isAddressBookEnabled = false
    }

    /**
     * A getter rather than a stored value, because Robolectric creates a fresh application for
     * each test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val settings get() = RetailStoreSettings.getInstance(context)

    /**
     * Started with no intent, so the activity opens on its default tab.
     */
    private fun open(): SelectRetailStoreActivity = Robolectric.buildActivity(SelectRetailStoreActivity::class.java).setup().get()

    /**
     * The cast fails if content_frame holds any fragment other than the delivery address tab.
     */
    private fun tab(activity: SelectRetailStoreActivity) =
        activity.supportFragmentManager.findFragmentById(com.torlanix.R.id.content_frame) as RetailStoreAddressSelectFragment

    /** The rows of the list once it holds [count], laid out. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        // Waits until the adapter holds exactly count items, then lays the list out 480 wide so
        // those rows are bound as children.
        idleUntil { list.adapter!!.itemCount == count }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        // Returns only the rows that layout created, which for these short lists is all of them.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Presses the latest dialog's button, whose click the dialog posts to the main looper. */
    private fun press(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // Callers read started activities, toasts or server data straight after pressing, so the
        // posted click must have run by then.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(row: View) = row.findViewById<TextView>(R.id.address_row_text).text.toString()

    @Test
    fun fromTheStartAStorePageOffersTheShopsStoreAndOpensTheDeliveryTab() {
        val welcome = Robolectric.buildActivity(WelcomePageActivity::class.java).setup().get()
        // The welcome screen starts the next activity only after some work on the looper, so the
        // test waits for that start before consuming it.
        idleUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        // Opening the custom page records a start of the holder activity, which the next line
        // builds from the recorded intent.
        CollectionUtils.openCustomPage("summer").call(main)
        val holder = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val page = holder.supportFragmentManager.findFragmentById(com.torlanix.R.id.content_frame) as CustomPageFragment
        // The page renders two CMS items once loaded; only after that does the store selector
        // exist in the view tree.
        idleUntil { (page.cmsView as CmsView).adapter.itemCount == 2 }
        val selector = page.rootView.findViewById<CustomPageRetailStoreSelector>(R.id.custom_page_retail_store_selector)
        // The selector shows the shop's store name that comes from the server.
        assertEquals("Pickup at Taipei Main", selector.findViewById<TextView>(R.id.custom_page_retail_store_selector_text).text.toString())
        selector.performClick()

        val intent = shadowOf(holder).nextStartedActivity
        assertEquals(SelectRetailStoreActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(SelectRetailStoreActivity::class.java, intent).setup().get()
        // The intent from the selector opens the activity on the Delivery tab, with the delivery
        // title in the action bar.
        assertEquals("Delivery", activity.tabLayout.getTabAt(0)?.text)
        assertEquals("Delivery within the hour", activity.supportActionBar?.title)
    }

    @Test
    fun typedTextGetsSuggestionsAndAnAvailablePickIsKept() {
        val activity = open()
        val fragment = tab(activity)
        // Focus is given first, as it would be when someone types into the field.
        fragment.addressEditText.requestFocus()
        // The text differs in case from the expected suggestions, so the test expects the lookup
        // to ignore case.
        fragment.addressEditText.setText("xinyi TAIPEI")
        val suggestions = rows(fragment.autoFillRecyclerView, 2)
        assertEquals(listOf("1 Xinyi Rd, Taipei", "88 Xinyi Rd, Taipei"), suggestions.map(::text))
        assertEquals(View.VISIBLE, fragment.autoFillRecyclerView.visibility)

        suggestions[0].performClick()
        // Picking a suggestion that a store serves finishes the activity. The store id, store name
        // and address are then stored in the settings.
        idleUntil { activity.isFinishing }
        assertEquals(8, settings.storeId())
        assertEquals("Taipei Main", settings.storeName())
        assertEquals("1 Xinyi Rd, Taipei", settings.getDeliveryAddress())
    }

    @Test
    fun anAddressOutOfRangeOpensTheSheetAndBackClosesItFirst() {
        val activity = open()
        val fragment = tab(activity)
        val sheet = fragment.rootView.findViewById<NyBottomSheetDialog>(R.id.retail_store_address_bottom_sheet_dialog)
        fragment.addressEditText.setText("5 Harbour Rd, Keelung")
        // An Enter key-down submits the typed address without choosing a suggestion.
        fragment.addressEditText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idleUntil { sheet.behavior.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals(View.VISIBLE, sheet.visibility)
        val content = sheet.getChildAt(0)
        assertEquals("No store delivers to 5 Harbour Rd, Keelung",
            content.findViewById<TextView>(R.id.retail_store_delivery_sheet_title).text.toString())
        // An address no store serves shows the empty view and hides the description, keeps the
        // activity open, and stores nothing.
        assertEquals(View.VISIBLE, fragment.emptyView.visibility)
        assertEquals(View.GONE, fragment.descriptionLayout.visibility)
        assertFalse(activity.isFinishing)
        assertEquals(null, settings.storeId())

        // The first back press collapses the sheet; a second second of looper time lets the
        // collapse settle before its state is read.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.behavior.state)
        assertFalse(activity.isFinishing)
        // With the sheet collapsed, back reaches the activity and finishes it.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun currentLocationIsCheckedAndItsResultShows() {
        val fragment = tab(open())
        // The device's location as the location manager hands it on (the view model factory keeps
        // the sandbox's first application, so a shadow location manager is not the one asked).
        fragment.locationViewModel.locationLiveData.value =
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 25.1285; longitude = 121.742 }
        // Setting a location offers a single Current location row in the suggestion list.
        val row = rows(fragment.autoFillRecyclerView, 1).single()
        assertEquals("Current location", text(row))
        // Tapping it fills the field with the address found for that location. That address is
        // outside any store's range, so the same sheet as a typed out-of-range address appears.
        row.performClick()
        val sheet = fragment.rootView.findViewById<NyBottomSheetDialog>(R.id.retail_store_address_bottom_sheet_dialog)
        idleUntil { sheet.behavior.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals(View.VISIBLE, sheet.visibility)
        assertEquals("5 Harbour Rd, Keelung", fragment.addressEditText.text.toString())
        assertEquals("No store delivers to 5 Harbour Rd, Keelung",
            sheet.findViewById<TextView>(R.id.retail_store_delivery_sheet_title).text.toString())
    }

    @Test
    fun anUnknownAddressSaysSo() {
        val fragment = tab(open())
        fragment.addressEditText.setText("Nowhere 1")
        fragment.addressEditText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val title = { fragment.rootView.findViewById<TextView>(R.id.retail_store_delivery_sheet_title).text.toString() }
        // The message appears in the sheet's title once the lookup answers.
        idleUntil { title() == "This address was not found." }
    }

    @Test
    fun addressBookPicksEditsAddsAndRemoves() {
        // Reset in reset() after the test.
        AppConfig.isAddressBookEnabled = true
        val activity = open()
        val fragment = tab(activity)
        // The two entries the server holds, in its order; the first has book id 1, as the edit
        // intent shows.
        val books = rows(fragment.addressBooksRecyclerView, 2)
        assertEquals(listOf("88 Xinyi Rd, Taipei", "5 Harbour Rd, Keelung"), books.map(::text))

        // Add and edit open the shop's address-book page with their page type.
        fragment.addAddressBookButton.performClick()
        // The add page gets no book id; only edit passes one.
        val add = shadowOf(activity).nextStartedActivity.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!
        assertEquals("add", add.getString(AddressBooksWebViewFragment.ARG_PAGE_TYPE))
        assertFalse(add.containsKey(AddressBooksWebViewFragment.ARG_ADDRESS_BOOK_ID))
        // A long press opens a dialog whose negative button leads to the edit page here and whose
        // positive button removes the entry.
        books[0].performLongClick()
        press(AlertDialog.BUTTON_NEGATIVE)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(AddressBooksWebViewFragment::class.java.name, edit.getStringExtra(ContentFragmentHolderActivity.EXTRA_FRAGMENT))
        assertEquals("edit", edit.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!.getString(AddressBooksWebViewFragment.ARG_PAGE_TYPE))
        assertEquals(1L, edit.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!.getLong(AddressBooksWebViewFragment.ARG_ADDRESS_BOOK_ID))

        // Remove asks first, then removes the entry on the server and says so.
        books[1].performLongClick()
        press(AlertDialog.BUTTON_POSITIVE)
        idleUntil { fragment.addressBooksRecyclerView.adapter!!.itemCount == 1 }
        assertEquals("The address was removed.", ShadowToast.getTextOfLatestToast())
        // The removal is made on the server as well: its book array shrinks to the one remaining
        // entry.
        assertEquals(1, shop.server.data.getAsJsonObject("addresses").getAsJsonArray("book").size())

        // An entry already gone gives the server's message.
        shop.server.data.getAsJsonObject("addresses").getAsJsonArray("book").remove(0)
        books[0].performLongClick()
        press(AlertDialog.BUTTON_POSITIVE)
        idleUntil { ShadowToast.getTextOfLatestToast() == "No address book 1" }

        // Picking an entry checks it with its book id; one in range is kept.
        books[0].performClick()
        idleUntil { activity.isFinishing }
        assertEquals("88 Xinyi Rd, Taipei", settings.getDeliveryAddress())
    }
}
