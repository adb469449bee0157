/*
 * Tests the e-coupon detail screen reached by its link. The fragment's adapter list is read as
 * typed rows for the coupon header, summary, category and products. The server's JSON is edited
 * between steps to steer collecting, refusals, paging and errors. open() routes the link, builds
 * ContentFragmentHolderActivity from the started intent and, by default, waits for the summary
 * row. row() measures and lays out the RecyclerView so Robolectric binds view holders. The last
 * test runs every CouponStatus, and null, through showCouponDetail and checks both buttons against
 * a table.
 */
package com.torlanix.module.coupon.ui.product

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.router.DeepLinkRouter
import app.shop.base.config.AppConfig
import app.util.StringUtils
import app.welcome.AppContainer
import com.google.gson.JsonObject
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.LoginMainActivity
import com.torlanix.MainActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.model.CouponStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The e-coupon detail: opened by the coupon link, its rows, categories, collecting and errors. */
@RunWith(RobolectricTestRunner::class)
class CouponProductFragmentTest {
    @get:Rule
    val shop = ShopServerRule()

    private lateinit var controller: ActivityController<ContentFragmentHolderActivity>
    private val activity get() = controller.get()
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as CouponProductFragment
    private val adapter get() = fragment.recyclerView.adapter as CouponProductAdapter
    /**
     * Product titles in adapter order; rows of other types are dropped.
     */
    private val products get() = adapter.dataList.filterIsInstance<ProductItem>().map { it.data!!.title }

    /**
     * Reads the live server record, so an edit made by the test shows in the next response.
     */
    private fun ecoupon(id: Int) = shop.server.data.getAsJsonArray("ecoupons").map { it.asJsonObject }.first { it.get("id").asInt == id }

    /** Opens the coupon's link on the shop, and waits for the first page of products. */
    private fun open(couponId: Long, waitForProducts: Boolean = true) {
        val app = AppContainer.application
        AppConfig.shopDomain = "shop.example"
        DeepLinkRouter().getUrlRoute("https://shop.example/ecoupon/detail/$couponId")!!.call(app)
        val intent = shadowOf(app).nextStartedActivity
        // Checks that the link routes to the holder activity before building it from the intent.
        assertEquals(ContentFragmentHolderActivity::class.java.name, intent.component?.className)
        controller = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, intent).setup()
        // The summary row appearing marks the load as done; callers expecting a failure pass
        // false.
        if (waitForProducts) idleUntil { adapter.dataList.any { it is CouponSummaryItem } }
    }

    private fun logIn(loggedIn: Boolean) {
        AppContainer.context.getSharedPreferences(StringUtils.MEMBER_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putBoolean(StringUtils.KEY_LOGGED_IN, loggedIn).commit()
    }

    /**
     * A RecyclerView binds no children until it is measured and laid out, so this fixes it at 1080
     * by the given height first.
     */
    private fun row(position: Int, height: Int = 4000): View {
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, height)
        // A position outside the laid-out height has no holder and fails at !!.
        return fragment.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun couponLinkShowsTheCouponRowsProductsAndButton() {
        open(601)
        // Header, summary, category, then three products is the order the adapter builds for
        // coupon 601.
        assertEquals(listOf(CouponViewItem::class, CouponSummaryItem::class, CategoryViewItem::class, ProductItem::class, ProductItem::class, ProductItem::class),
            adapter.dataList.map { it::class })
        assertEquals("NT\$200 off shoes and bags", (row(0).findViewById<TextView>(com.torlanix.module.coupon.R.id.coupon_product_header_title)).text)
        assertEquals(setOf("Trail running shoe", "City backpack", "Canvas shoe"), products.toSet())
        // The category row starts on "All" before any pick.
        assertEquals("All", (adapter.dataList[2] as CategoryViewItem).data!!.category.name)
        assertEquals("Collect", fragment.bottomButtonText.text)
        assertEquals(View.VISIBLE, fragment.useCouponButton.visibility)
        assertEquals("E-coupon", activity.supportActionBar!!.title)
        // The share icon shows once the coupon is there, and shares the coupon's link.
        val share = shadowOf(activity).optionsMenu.findItem(1).actionView!!
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The share goes through a chooser, so the text is read from the wrapped EXTRA_INTENT.
        val sent = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("NT\$200 off shoes and bags\nhttps://shop.example/ecoupon/detail/601", sent.getStringExtra(android.content.Intent.EXTRA_TEXT))
    }

    @Test
    fun viewBackFromTheBackStackReloadsIntoTheSameRows() {
        open(601)
        val rows = adapter.dataList.map { it::class }
        val manager = activity.supportFragmentManager
        // Replacing the content frame with an empty Fragment on the back stack destroys the coupon
        // fragment's view but keeps the fragment, so popping gives it a new view.
        manager.beginTransaction().replace(R.id.content_frame, androidx.fragment.app.Fragment()).addToBackStack(null).commit()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        manager.popBackStack()
        // The new view's list shows the rows, and the category row is put back in its own place.
        idleUntil { fragment.requirePresenter().coupon != null && activity.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertTrue(activity.findViewById<RecyclerView>(R.id.recycler_view).adapter is CouponProductAdapter)
        // The same row classes come back in the same order as before leaving.
        assertEquals(rows, adapter.dataList.map { it::class })
    }

    @Test
    fun callEndingAfterTheScreenStoppedClosesItsSpinner() {
        open(601)
        // Showing the loader while resumed, then hiding it after stop, checks that the loading
        // dialog fragment is still removed.
        fragment.showLoading()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        controller.pause().stop()
        fragment.hideLoading()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is com.torlanix.base.views.dialog.LoadingDialogFragment })
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; returns null when none
     * does.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * The nullable cast lets "no dialog" come back as null, while a dialog of another class
     * throws.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun dialogMessage() = latestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun categoryPickerShowsTheChosenCategorysProducts() {
        open(601)
        // Row 2 is the category row, and clicking it opens the picker dialog.
        row(2).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val picker = latestDialog()!!
        // Each entry shows a category name with its product count; picking Bags leaves one
        // product.
        findText(picker.window!!.decorView, "Bags (1)")!!.performClick()
        idleUntil { products == listOf("City backpack") }
        assertFalse(picker.isShowing)
        // The category row now names the picked category.
        assertEquals("Bags", (adapter.dataList.first { it is CategoryViewItem } as CategoryViewItem).data!!.category.name)
        // The products still follow the category row.
        assertTrue(adapter.dataList.last() is ProductItem)
    }

    @Test
    fun productsArePagedByOffset() {
        val all = shop.server.data.getAsJsonArray("products")
        // The 3 products already in the data plus these 25 give 28 in all, and every added one
        // carries category 20.
        repeat(25) { i ->
            all.add(JsonObject().apply {
                addProperty("id", 900 + i); addProperty("title", "Tote $i"); addProperty("price", 500)
                addProperty("suggestPrice", 500); addProperty("categoryId", 20)
            })
        }
        open(601)
        // The first page holds 20 products.
        assertEquals(20, products.size)
        // A 600-pixel height leaves most rows off screen, so the large scroll reaches the end and
        // loads the next page.
        row(0, height = 600)
        fragment.recyclerView.scrollBy(0, 100_000)
        idleUntil { products.size == 28 }
        // 28 distinct titles show the second page starts at offset 20 without repeating any row.
        assertEquals(28, products.toSet().size)
    }

    @Test
    fun loggedInMemberCollectsTheCoupon() {
        logIn(true)
        open(601)
        fragment.bottomButtonText.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Coupon collected" }
        // Collecting stamps takenDateTime on the server record and raises collectedCount by one,
        // to 11.
        assertTrue(ecoupon(601).has("takenDateTime"))
        assertEquals(11, ecoupon(601).get("collectedCount").asInt)
        // The coupon reloads as collected, which leaves no button.
        idleUntil { fragment.useCouponButton.visibility == View.GONE }

        // A point coupon costs its points, then opens the collected coupon in place of this screen.
        open(604)
        // Coupon 604 is a point coupon costing 150 points.
        assertEquals("150 points exchange", fragment.bottomButtonText.text)
        fragment.bottomButtonText.performClick()
        idleUntil { activity.isFinishing }
        // The exchange took 150 points from the member, leaving 170.
        assertEquals(170, shop.server.data.getAsJsonObject("member").get("points").asInt)
        // The screen finishes and starts a new one whose arguments carry the coupon id and a
        // "from" marker.
        val reopened = shadowOf(activity).nextStartedActivity.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!
        assertEquals(604L, reopened.getLong("coupon_id"))
        assertEquals("arg_from_point_exchange_gift_coupon", reopened.getString("from"))
    }

    @Test
    fun loggedOutMemberIsAskedToLogInAndTheCouponReloadsAfter() {
        logIn(false)
        open(601)
        fragment.bottomButtonText.performClick()
        // Confirming the dialog opens the login screen, and nothing is collected yet.
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val loginIntent = shadowOf(activity).nextStartedActivity
        assertEquals(LoginMainActivity::class.java.name, loginIntent.component?.className)
        assertFalse(ecoupon(601).has("takenDateTime"))
        // While the member logs in, the last coupons are collected.
        ecoupon(601).addProperty("collectedCount", 100)
        val login = Robolectric.buildActivity(LoginMainActivity::class.java, loginIntent).setup().get()
        // Logging in finishes the login activity without starting another, so the coupon screen
        // comes back.
        login.findViewById<View>(R.id.login_button).performClick()
        // With no route after login, the login screen goes back to the coupon.
        assertTrue(login.isFinishing)
        assertEquals(null, shadowOf(login).nextStartedActivity)
        // Resuming reloads the coupon, which now reads as all collected.
        controller.pause().resume()
        idleUntil { fragment.bottomButtonText.text == "All collected" }
    }

    @Test
    fun refusedCollectShowsWhy() {
        logIn(true)
        open(601)
        val coupon = ecoupon(601)
        // A future collect start makes the collect fail with a message naming that date.
        coupon.addProperty("collectStart", "2099-03-10T12:00:00Z")
        fragment.bottomButtonText.performClick()
        idleUntil { dialogMessage()?.contains("can only be collected from 2099/03/10") == true }
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        coupon.addProperty("collectStart", "2026-01-01T00:00:00Z")
        // takenDateTime is stored as epoch milliseconds and shown formatted as 2026/02/03.
        coupon.addProperty("takenDateTime", java.time.Instant.parse("2026-02-03T12:00:00Z").toEpochMilli())
        // Waiting until the button is clickable again lets the previous request end before the
        // next click.
        idleUntil { fragment.bottomButtonText.isClickable }
        fragment.bottomButtonText.performClick()
        idleUntil { dialogMessage()?.contains("already collected this coupon at 2026/02/03") == true }
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        coupon.remove("takenDateTime")
        coupon.addProperty("collectedCount", 100)
        idleUntil { fragment.bottomButtonText.isClickable }
        fragment.bottomButtonText.performClick()
        idleUntil { dialogMessage() == "All of this coupon has been collected." }
        // The refused collect leaves the count at 100.
        assertEquals(100, coupon.get("collectedCount").asInt)
    }

    @Test
    fun errorLayoutReloadsAndGoesHome() {
        // Port 0 gets a free port; stopping the server leaves the API base URL pointing where
        // nothing listens, so every request fails.
        val stopped = standin.shop.ShopServer.start(0)
        AppConfig.apiBaseUrl = stopped.baseUrl()
        stopped.stop()
        // No products will load, so the summary-row wait is skipped.
        open(601, waitForProducts = false)
        val error = fragment.requireView().findViewById<View>(com.torlanix.module.coupon.R.id.coupon_product_error)
        idleUntil { error.visibility == View.VISIBLE }
        assertEquals(View.GONE, fragment.useCouponButton.visibility)

        // Pointing back at the running server lets the reload succeed.
        AppConfig.apiBaseUrl = shop.server.baseUrl()
        fragment.requireView().findViewById<View>(com.torlanix.module.coupon.R.id.btn_reload).performClick()
        idleUntil { adapter.dataList.any { it is CouponSummaryItem } }
        assertEquals(View.GONE, error.visibility)

        fragment.requireView().findViewById<View>(com.torlanix.module.coupon.R.id.btn_go_home).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)

        // A coupon the shop does not have cannot be reloaded: its dialog goes home.
        open(999, waitForProducts = false)
        // Coupon 999 is not in the data, so the error shows as a dialog rather than the reload
        // layout.
        idleUntil { dialogMessage() == "No e-coupon 999" }
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The start of MainActivity is read from the application's shadow.
        assertEquals(MainActivity::class.java.name, shadowOf(AppContainer.application).nextStartedActivity.component?.className)
    }

    @Test
    fun bottomButtonFollowsTheStatusTable() {
        open(602)
        // The shipping coupon names no category, so there is no category row.
        assertFalse(adapter.dataList.any { it is CategoryViewItem })
        assertEquals("Shipping coupon", activity.supportActionBar!!.title)
        val expected = listOf(
            "Used", "All collected", "All collected", "Collect", "Not available", "Not available", "All collected",
            "Not yet open for collecting", "Collected; usable later", "Not yet open for collecting", "Collecting has ended",
            "150 points exchange", "150 points exchange", "Not available", "Not available", "Not available", "Not available",
        )
        // All enum values followed by null; any status past the end of the expected list is
        // checked against "Not available".
        val statuses: List<CouponStatus?> = CouponStatus.values().toList() + null
        for ((i, status) in statuses.withIndex()) {
            // Only the status differs between calls; the 150 points match the exchange label in
            // the table.
            fragment.showCouponDetail(Coupon(602, 0, "c", Coupon.TYPE_ECOUPON, 0.0, 0.0, status, 150, 0, 0, 0, 0, null))
            // Ordinals 1, 2, 3 and 11 show the use-coupon button; every other status, and null,
            // hides it.
            val shown = when (status?.ordinal) { 1, 2, 3, 11 -> View.VISIBLE; else -> View.GONE }
            // status.toString() is the assertion message, so a failure names the status, and null
            // prints as "null".
            assertEquals(status.toString(), expected.getOrElse(i) { "Not available" }, fragment.bottomButtonText.text)
            assertEquals(status.toString(), shown, fragment.useCouponButton.visibility)
        }
    }
}
