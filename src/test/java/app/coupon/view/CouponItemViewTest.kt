/*
 * Robolectric tests of the coupon rows and the coupon screen, run with the shop server rule, whose
 * JSON data the tests read and edit. The first two tests drive a single CouponExchangeView
 * directly through updateCoupon, its exchange listener and its exchange animator. The rest open
 * coupon lists through deep links on the shop host, lay each list out at a fixed 1080 by 4000, and
 * compare every row's title and button text. Login is faked by writing the logged-in flag to the
 * member preferences. Waits use idleUntil because the lists load after the screen starts.
 */
package app.coupon.view

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import app.coupon.list.CouponListTabFragment
import app.router.DeepLinkRouter
import app.shop.base.config.AppConfig
import app.util.StringUtils
import app.welcome.AppContainer
import com.google.android.material.tabs.TabLayout
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.CouponMainActivity
import com.torlanix.LoginMainActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.model.CouponStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The coupon rows draw each state; "take" reports the exchange, and the row redraws after it. The
 * coupon screen's lists, opened by their links, show them.
 */
@RunWith(RobolectricTestRunner::class)
class CouponItemViewTest {
    @get:Rule
    val shop = ShopServerRule()

    private val context get() = AppContainer.context
    /**
     * Only the point cost varies; both row tests pass 0, which gives the plain Take button.
     */
    private fun coupon(point: Int) = Coupon(601, 601001, "NT\$200 off", Coupon.TYPE_ECOUPON, 200.0, 1500.0, CouponStatus.Collectable, point, 0, 0, 0, 0, null)

    @Test
    fun takeReportsTheExchangeAndTheRowRedrawsAfterIt() {
        val coupon = coupon(0)
        val view = CouponExchangeView(context)
        var exchanged: Coupon? = null
        view.setOnClickExchangeListener(object : OnExchangeClickListener {
            override fun onExchange(coupon: Coupon) {
                exchanged = coupon
            }
        })
        // The updateCoupon flags are shown across the tests: (false, false) gives an enabled Take,
        // (true, false) below shows the spinner in the button's place, and (false, true) in the
        // next test gives Take gift now.
        view.updateCoupon(coupon, false, false)
        assertEquals("Take", view.exchangeButton.text)
        assertTrue(view.exchangeButton.isEnabled)
        // bindCoupon runs before the click, and the listener then gets back that exact instance.
        view.bindCoupon(coupon)
        view.exchangeButton.performClick()
        assertSame(coupon, exchanged)

        view.updateCoupon(coupon, true, false)
        assertEquals(View.VISIBLE, view.mLoading.visibility)
        assertEquals(View.INVISIBLE, view.exchangeButton.visibility)

        // The animator runs on the main looper, so the clock is advanced a second before checking.
        // A success marks the coupon exchanged, shows Take gift now and hides the spinner.
        view.exchangeAnimator!!.showExchanged(view, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(coupon.isExchanged())
        assertEquals("Take gift now", view.exchangeButton.text)
        assertEquals(View.GONE, view.mLoading.visibility)

        // A failed exchange ends with a disabled button reading Not yet started.
        view.exchangeAnimator!!.showExchanged(view, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Not yet started", view.exchangeButton.text)
        assertFalse(view.exchangeButton.isEnabled)
    }

    @Test
    fun takeGiftOpensTheCouponDetail() {
        val view = CouponExchangeView(context)
        view.updateCoupon(coupon(0), false, true)
        assertEquals("Take gift now", view.exchangeButton.text)
        // Take gift now opens the holder activity, with the coupon's master and slave ids as the
        // detail arguments.
        view.exchangeButton.performClick()
        val intent = shadowOf(AppContainer.application).nextStartedActivity
        assertEquals(ContentFragmentHolderActivity::class.java.name, intent.component?.className)
        val args = intent.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!
        assertEquals(601L, args.getLong("coupon_id"))
        assertEquals(601001L, args.getLong("slave_id"))
    }

    /**
     * Finds a coupon in the server rule's JSON by its id, so a test can read or change what the
     * server holds.
     */
    private fun ecoupon(id: Int) = shop.server.data.getAsJsonArray("ecoupons").map { it.asJsonObject }.first { it.get("id").asInt == id }

    /**
     * Uses commit, which writes synchronously, so the flag is stored before the next screen reads
     * it.
     */
    private fun logIn(loggedIn: Boolean) = context.getSharedPreferences(StringUtils.MEMBER_PREFERENCES, Context.MODE_PRIVATE)
        .edit().putBoolean(StringUtils.KEY_LOGGED_IN, loggedIn).commit()

    /** Opens the shop's link [path], and gives the coupon screen it starts. */
    private fun openList(path: String): CouponMainActivity {
        AppConfig.shopDomain = "shop.example"
        DeepLinkRouter().getUrlRoute("https://shop.example$path")!!.call(context)
        return started()
    }

    private fun started(): CouponMainActivity =
        Robolectric.buildActivity(CouponMainActivity::class.java, shadowOf(AppContainer.application).nextStartedActivity).setup().get()

    private fun CouponMainActivity.tab() = supportFragmentManager.findFragmentById(R.id.content_frame) as CouponListTabFragment

    /**
     * Calls rows() first to measure and lay out the list; without that, getChildAt finds no
     * children.
     */
    private fun CouponMainActivity.row(i: Int) = rows().let { tab().list.getChildAt(i) as CouponItemView }

    /** Each row's title and button. */
    private fun CouponMainActivity.rows(): List<Pair<String, String>> {
        val list = tab().list
        // Measures and lays out at a fixed size, so rows become children without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.children.map { (it as CouponItemView).couponTitle.text.toString() to it.exchangeButton.text.toString() }.toList()
    }

    @Test
    fun couponListLinkShowsTheShopsCouponsOfItsKind() {
        val screen = openList("/coupon/list")
        // The shop-wide list shows seven rows in server order, each with the button its state
        // draws.
        idleUntil { screen.tab().coupons.isNotEmpty() }
        assertEquals(listOf("NT\$100 off over NT\$1,000" to "Take gift now", "Free shipping" to "Take", "NT\$200 off shoes and bags" to "Take", "Free shipping over NT\$990" to "Take", "Summer NT\$100 off" to "Not yet started",
            "NT\$50 off for points" to "150 points exchange", "NT\$300 off, first five" to "All redeemed"), screen.rows())
        // Row 5, the points coupon, is a PointExchangeCouponView and shows its member-level label.
        assertEquals(View.VISIBLE, (screen.row(5) as PointExchangeCouponView).memberLevel.visibility)
        // A row opens its coupon's detail.
        screen.row(3).performClick()
        // Row 3 is Free shipping over NT$990, whose master id is 602, as the member's third tab
        // below also shows.
        assertEquals(602L, shadowOf(AppContainer.application).nextStartedActivity.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!.getLong("coupon_id"))
        // The sub tab names the kind; an unknown main tab opens the shop's list.
        val gifts = openList("/ecoupon/nosuch/giftecoupon")
        idleUntil { gifts.tab().coupons.isNotEmpty() }
        // Only the gift kind is left, which is a single row.
        assertEquals(listOf("Summer NT\$100 off" to "Not yet started"), gifts.rows())
    }

    @Test
    fun takeFromARowCollectsTheCouponOrShowsTheRefusal() {
        // Logged in, so a Take goes to the server instead of the login screen.
        logIn(true)
        val screen = openList("/ecoupon/list")
        idleUntil { screen.tab().coupons.isNotEmpty() }
        val take = screen.row(2).exchangeButton
        take.performClick()
        // Each check advances the clock 100 ms, until the button turns to Take gift now; the
        // server then holds a taken time for coupon 601.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); take.text == "Take gift now" }
        assertTrue(ecoupon(601).has("takenDateTime"))

        // Collected out meanwhile: the points exchange is refused, and the row then shows so.
        ecoupon(604).addProperty("collectedCount", 100)
        // Row 5's points exchange is refused, because collectedCount was raised on the server
        // first.
        screen.row(5).exchangeButton.performClick()
        // The dialog is looked up afresh at each check, since it appears only after the request
        // returns.
        val dialog = { ShadowDialog.getLatestDialog() as AlertDialog? }
        idleUntil { dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "All of this coupon has been collected." }
        // Once the refusal is dismissed, row 5's status becomes SoldOut and its button reads All
        // redeemed.
        dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { screen.tab().coupons[5].status == CouponStatus.SoldOut }
        assertEquals("NT\$50 off for points" to "All redeemed", screen.rows()[5])
        // The member's points on the server read 320 after the refused exchange.
        assertEquals(320, shop.server.data.getAsJsonObject("member").get("points").asInt)
    }

    @Test
    fun memberTabsShowTheMembersCouponsAfterLogin() {
        logIn(false)
        // Coupons 601 and 602 are marked taken, and 602 also used, so the member tabs have known
        // content.
        ecoupon(601).addProperty("takenDateTime", System.currentTimeMillis())
        ecoupon(602).addProperty("takenDateTime", System.currentTimeMillis())
        ecoupon(602).addProperty("used", true)
        // Logged out, the member's tab goes through the login screen, which opens it after.
        assertTrue(openList("/ecoupon/myecoupon").isFinishing)
        // Logging in from the started login screen starts the coupon screen again, and started()
        // builds that screen.
        val login = Robolectric.buildActivity(LoginMainActivity::class.java, shadowOf(AppContainer.application).nextStartedActivity).setup().get()
        login.findViewById<View>(R.id.login_button).performClick()
        val mine = started()
        idleUntil { mine.tab().coupons.isNotEmpty() }
        assertEquals(listOf("NT\$100 off over NT\$1,000" to "Take gift now", "NT\$200 off shoes and bags" to "Take gift now"), mine.rows())

        // Tab index 2 lists only the used coupon 602; the wait ends once its first coupon's master
        // id is 602.
        mine.findViewById<TabLayout>(R.id.coupon_main_tabs).getTabAt(2)!!.select()
        idleUntil { mine.tab().coupons.firstOrNull()?.masterId == 602L }
        assertEquals(listOf("Free shipping over NT\$990" to "Used"), mine.rows())

        // This kind holds none of the member's coupons, so the empty view shows and the list has
        // no rows.
        val none = openList("/ecoupon/myecoupon/freeshippingecoupon")
        idleUntil { none.findViewById<View>(R.id.coupon_list_empty).visibility == View.VISIBLE }
        assertEquals(0, none.tab().list.childCount)
    }
}
