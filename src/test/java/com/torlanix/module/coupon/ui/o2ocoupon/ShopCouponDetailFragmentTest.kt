/*
 * Exercises the in-store coupon detail reached from a shop link. DeepLinkRouter routes the link
 * and ContentFragmentHolderActivity is built from the resulting intent. The status button then
 * drives the fragment, while the shop server's JSON is read and edited to steer each outcome.
 * Login is toggled through the member shared preferences, and reload() pauses and resumes the
 * activity to refetch. Every step waits with idleUntil before it asserts. The first test follows
 * take-after-login, share and use; the second runs the count down to zero and a refused take.
 */
package com.torlanix.module.coupon.ui.o2ocoupon

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.router.DeepLinkRouter
import app.shop.base.config.AppConfig
import app.util.StringUtils
import app.welcome.AppContainer
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.LoginMainActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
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

/** The in-store coupon: opened by its link, taken after login, used, shared; and the last one taken. */
@RunWith(RobolectricTestRunner::class)
class ShopCouponDetailFragmentTest {
    @get:Rule
    val shop = ShopServerRule()

    private lateinit var controller: ActivityController<ContentFragmentHolderActivity>
    private val activity get() = controller.get()
    /**
     * single() fails the test when no detail fragment, or more than one, is attached.
     */
    private val fragment get() = activity.supportFragmentManager.fragments.filterIsInstance<ShopCouponDetailFragment>().single()
    private val button get() = text(R.id.coupon_detail_status_btn)

    /**
     * Reads the coupon from the server data by id on each call, so it sees changes made by the
     * server or by the test.
     */
    private fun coupon(id: Int) = shop.server.data.getAsJsonArray("shopCoupons").map { it.asJsonObject }.first { it.get("id").asInt == id }
    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id)
    /**
     * The description rows are included layouts that reuse the same inner ids, so each row is
     * found through its include id first.
     */
    private fun item(include: Int, id: Int = R.id.id_tv_coupon_item_description_content) =
        fragment.requireView().findViewById<View>(include).findViewById<TextView>(id)

    private fun open(couponId: Int) {
        val app = AppContainer.application
        AppConfig.shopDomain = "shop.example"
        // The link's host matches the domain set above, and a null route fails at the !!
        // assertion.
        DeepLinkRouter().getUrlRoute("https://shop.example/ref/1/coupon/$couponId")!!.call(app)
        controller = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Either an enabled button or a label counts as loaded, which covers both takeable coupons
        // and those shown as all taken.
        idleUntil { button.isEnabled || button.text.isNotEmpty() }
    }

    /** Leaves the screen and comes back, and waits for the coupon's reload to land before the data changes again. */
    private fun reload() {
        // The wait for the progress bar to hide keeps the next edit of the server data from racing
        // the refetch.
        controller.pause().resume()
        idleUntil { fragment.requireView().findViewById<View>(R.id.coupon_progressbar).visibility == View.GONE }
    }

    private fun logIn(loggedIn: Boolean) {
        // commit() writes synchronously, so the flag is in place before the next step reads it.
        AppContainer.context.getSharedPreferences(StringUtils.MEMBER_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putBoolean(StringUtils.KEY_LOGGED_IN, loggedIn).commit()
    }

    @Test
    fun couponLinkShowsTheCouponTakenAfterLoginThenUsed() {
        logIn(false)
        open(701)
        assertEquals("NT\$50 off at the counter", text(R.id.id_tv_coupon_detail_titlebar).text.toString())
        // Coupon 701 starts with 5 left in the server data.
        assertEquals("Left: 5", text(R.id.id_tv_coupon_count).text.toString())
        assertEquals("2026/01/01 - 2099/12/31", item(R.id.id_inc_coupon_detail_item_collect).text)
        assertEquals("2026/02/01 - 2099/12/31", item(R.id.id_inc_coupon_detail_item_expire).text)
        assertEquals("Taipei Main Store", item(R.id.id_inc_coupon_detail_item_branch_store).text)
        assertEquals("Not with other offers.", item(R.id.id_inc_coupon_detail_item_comment).text)
        assertEquals(View.VISIBLE to "VIP", text(R.id.id_tv_coupon_vip).let { it.visibility to it.text.toString() })
        assertEquals(View.GONE, item(R.id.id_inc_coupon_detail_item_explain, R.id.id_tv_coupon_item_description_family).visibility)
        assertEquals("Take", button.text.toString())
        assertEquals("In-store coupon", activity.supportActionBar!!.title)

        // Item 1 is the share action; it starts a chooser, so the shared text sits in the
        // chooser's wrapped EXTRA_INTENT.
        shadowOf(activity).optionsMenu.findItem(1).actionView!!.performClick()
        val sent = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("TorlaNix Shop: NT\$50 off\nhttps://shop.example/ref/1/coupon/701", sent.getStringExtra(Intent.EXTRA_TEXT))

        // Taking needs login; the take waits through the login screen, even when this screen is recreated.
        button.performClick()
        assertEquals(LoginMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Recreating the activity while login is open checks that the pending take survives it;
        // resuming after the flag is set completes the take.
        controller.recreate()
        logIn(true)
        controller.pause().resume()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Coupon taken" }
        // The take lowered the server count from 5 to 4, and the screen shows the same figure.
        assertEquals(4, coupon(701).get("count").asInt)
        assertEquals("Left: 4", text(R.id.id_tv_coupon_count).text.toString())
        assertEquals("Use now", button.text.toString())

        // Using asks first, then shows the coupon in use in place of the detail.
        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the confirmation and the transaction that puts ShopCouponUsingFragment in
        // the content frame.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val using = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ShopCouponUsingFragment
        idleUntil { using.requireView().findViewById<TextView>(R.id.shop_coupon_using_title).text == "NT\$50 off" }
        assertTrue(coupon(701).get("used").asBoolean)
        // Back on the detail, the coupon shows as used.
        activity.supportFragmentManager.popBackStack()
        // Popping back returns to the detail, whose button now reflects the used flag set on the
        // server.
        idleUntil { button.text.toString() == "Used: show again" }
    }

    @Test
    fun takingTheLastCouponLeavesNoneForOthers() {
        logIn(true)
        open(702)
        // Coupon 702 expires relative to the take date, so it shows days after taking instead of a
        // date range.
        assertEquals("Usable from day 2 after taking, for 7 days", item(R.id.id_inc_coupon_detail_item_expire).text)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.id_inc_coupon_detail_item_comment).visibility)
        assertEquals(View.VISIBLE, item(R.id.id_inc_coupon_detail_item_explain, R.id.id_tv_coupon_item_description_family).visibility)
        button.performClick()
        idleUntil { button.text.toString() == "Use now" }
        // Coupon 702 had one left; taking it brings the server count to 0.
        assertEquals(0, coupon(702).get("count").asInt)
        assertEquals("Left: 0", text(R.id.id_tv_coupon_count).text.toString())
        // None are left, but the member holds one: it stays usable.
        reload()
        // With a count of 0 but a userCouponId present, the member's own coupon keeps the button
        // usable.
        idleUntil { button.text.toString() == "Use now" && button.isEnabled }

        // For a member without one, none can be taken.
        coupon(702).remove("userCouponId")
        reload()
        idleUntil { button.text.toString() == "All taken" }
        assertFalse(button.isEnabled)

        // The last one taken while the screen shows it: the take is refused and the screen closes.
        coupon(702).addProperty("count", 1)
        reload()
        idleUntil { button.text.toString() == "Take" }
        coupon(702).addProperty("count", 0)
        button.performClick()
        // All shown dialogs are scanned by title, since other dialogs were shown earlier in this
        // test.
        idleUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog && shadowOf(it).title == "All of this coupon has been taken." } }
        val dialog = ShadowDialog.getShownDialogs().last { it is AlertDialog } as AlertDialog
        assertEquals("All taken", button.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Confirming the refusal dialog finishes the activity.
        assertTrue(activity.isFinishing)

        // A coupon with no limit shows no count; it is usable for a time from taking.
        open(703)
        // Coupon 703 has no count limit, so the count view is hidden.
        assertEquals(View.GONE, text(R.id.id_tv_coupon_count).visibility)
        assertEquals("Usable for 30 days from taking", item(R.id.id_inc_coupon_detail_item_expire).text)
    }
}
