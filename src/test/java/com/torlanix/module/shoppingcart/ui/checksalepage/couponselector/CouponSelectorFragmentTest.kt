/*
 * Tests the checkout's coupon selector against the rule's server. open() sets the shop domain and
 * routes the server's cart link through DeepLinkRouter to get the ShoppingCartActivity intent. It
 * then waits until the data manager holds a cart and the selector's progress bar is gone. Codes go
 * in through keyIn. Results are read from the selector's rows, the latest toast or alert dialog,
 * and the state of ShoppingCartDataManager and PayFinishHandler. open() must run before any view()
 * or rows() call, since both read the activity it builds.
 */
package com.torlanix.module.shoppingcart.ui.checksalepage.couponselector

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.base.checkout.finish.PayFinishHandler
import app.core.module.shoppingcart.R
import app.core.module.shoppingcart.ServiceLocator
import app.core.module.shoppingcart.di.ShoppingCartComponent
import app.module.router.ShoppingCartDataManager
import app.router.DeepLinkRouter
import app.shop.base.config.AppConfig
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import com.torlanix.module.coupon.model.CouponStatus
import com.torlanix.module.coupon.ui.product.CouponProductAdapter
import com.torlanix.module.coupon.ui.product.CouponProductFragment
import com.torlanix.module.coupon.ui.product.CouponSummaryItem
import com.torlanix.module.coupon.ui.product.CouponViewItem
import com.torlanix.module.shoppingcart.ui.ShoppingCartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** The checkout's coupon selector against the shop stand-in: the cart's coupons and keyed-in codes. */
@RunWith(RobolectricTestRunner::class)
class CouponSelectorFragmentTest {
    @get:Rule
    val shop = ShopServerRule()

    private lateinit var activity: ShoppingCartActivity

    /**
     * Read through the ServiceLocator singleton on each access, so it is the same manager the
     * activity works with.
     */
    private val cart: ShoppingCartDataManager
        get() = (ServiceLocator.getInstance().shoppingCartComponent as ShoppingCartComponent).shoppingCartDataManager

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun rows(): List<String> {
        val list = view<RecyclerView>(R.id.coupon_selector_recycler_view)
        // Measuring and laying out at 1080 by 1920 makes the list create its child views. Rows are
        // read from attached children, so only rows that fit in that height are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.coupon_selector_item_name).text.toString() }
    }

    /** Opens the checkout screen through the shop's cart link and waits for the cart and its coupons. */
    private fun open() {
        val app = RuntimeEnvironment.getApplication()
        // Set before routing, so the server's cart link is on the configured shop domain.
        AppConfig.shopDomain = "127.0.0.1"
        // The !! fails the test if the router has no route for the link.
        DeepLinkRouter().getUrlRoute(shop.server.baseUrl() + "shoppingcart/index")!!.call(app)
        activity = Robolectric.buildActivity(ShoppingCartActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Waits for both the cart and the end of the coupon load, since the tests read both right
        // after open().
        idleUntil { cart.shoppingCart != null && activity.findViewById<View>(R.id.coupon_selector_progressbar).visibility == View.GONE }
    }

    private fun keyIn(code: String) {
        view<EditText>(R.id.coupon_selector_keyin_edit_text).setText(code)
        view<View>(R.id.coupon_selector_keyin_confirm_button).performClick()
    }

    private fun dialogMessage(): String {
        // Polls because the dialog appears only after the code's request has answered.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    @Test
    fun listsTheCartsCouponsAndTapOpensTheDetail() {
        open()
        // The cart total is 3370 in the server's data; the promo code tests below compare against
        // it.
        assertEquals(BigDecimal(3370), cart.shoppingCart!!.shoppingCartData.totalPrice)
        assertEquals(listOf("NT$100 off over NT$1,000"), rows())
        assertEquals(View.GONE, view<View>(R.id.coupon_selector_empty_layout).visibility)

        view<RecyclerView>(R.id.coupon_selector_recycler_view).getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ContentFragmentHolderActivity::class.java.name, started.component?.className)
        // The fragment's class name travels as a string extra, and the holder activity hosts that
        // fragment with the EXTRA_ARGUMENTS bundle.
        assertEquals("com.torlanix.module.coupon.ui.product.CouponProductFragment", started.getStringExtra(ContentFragmentHolderActivity.EXTRA_FRAGMENT))
        val args = started.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!
        assertEquals(501L, args.getLong("coupon_id"))
        assertEquals(9001L, args.getLong("slave_id"))
        // the detail is the member's collected e-coupon
        val detail = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, started).setup().get()
        // A lambda, so each call reads the adapter's list again while it fills.
        val items = { ((detail.supportFragmentManager.findFragmentById(com.torlanix.R.id.content_frame) as CouponProductFragment).recyclerView.adapter as CouponProductAdapter).dataList }
        idleUntil { items().any { it is CouponSummaryItem } }
        // Index 0 is the coupon item itself, ahead of the summary item waited for above.
        val coupon = (items()[0] as CouponViewItem).data!!
        assertEquals("NT\$100 off over NT\$1,000" to CouponStatus.Collected, coupon.name to coupon.status)
    }

    @Test
    fun noCouponsShowsTheEmptyLayout() {
        // Removing takenDateTime from every e-coupon leaves the cart with no coupons to list, so
        // the selector shows its empty layout.
        shop.server.data.getAsJsonArray("ecoupons").forEach { it.asJsonObject.remove("takenDateTime") }
        open()
        assertEquals(View.VISIBLE, view<View>(R.id.coupon_selector_empty_layout).visibility)
        assertEquals(View.GONE, view<View>(R.id.coupon_selector_recycler_view).visibility)
    }

    @Test
    fun couponCodeJoinsTheListWithAToast() {
        open()
        keyIn("FREESHIP")
        // The new coupon is appended as a second row after the cart's one.
        idleUntil { rows().size == 2 }
        assertEquals("Free shipping", rows()[1])
        assertEquals("The coupon is now in your list.", ShadowToast.getTextOfLatestToast())
        // A successful code also clears the input field.
        assertEquals("", view<EditText>(R.id.coupon_selector_keyin_edit_text).text.toString())
    }

    @Test
    fun matchedPromoCodeIsSavedTheCartRecalculatesAndTheScreenGoesBack() {
        open()
        keyIn("summer50")
        // A matched promo code both finishes the activity and switches the data manager to
        // Calculate. Both happen after the request, so both are awaited.
        idleUntil { activity.isFinishing && cart.shoppingCartType == ShoppingCartDataManager.ShoppingCartType.Calculate }
        assertEquals("summer50", PayFinishHandler(activity).promoCode)
        assertEquals("summer50", cart.promoCode)
        // The payment of 3320 is 50 below the 3370 total asserted in the first test.
        assertEquals(BigDecimal(3320), cart.shoppingCart!!.shoppingCartData.totalPayment)
        assertEquals("The code is applied to your cart.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun promoCodeShortOfItsPriceSaysHowMuchIsMissing() {
        open()
        keyIn("FRIEND200")
        // \D* allows any currency sign and spacing before the amount. The first dialogMessage()
        // call only serves as the failure text.
        assertTrue(dialogMessage(), dialogMessage().matches(Regex("Add \\D*1,630 more to your cart to use this code\\.")))
        // A code the cart falls short of is saved neither in the data manager nor in
        // PayFinishHandler.
        assertNull(cart.promoCode)
        assertNull(PayFinishHandler(activity).promoCode)
    }

    @Test
    fun unknownOrAlreadyTakenCodeShowsTheServersMessage() {
        open()
        keyIn("NOPE")
        assertEquals("There is no coupon or promo code \"NOPE\".", dialogMessage())
        // Clears the first dialog, so dialogMessage() waits for the second instead of returning
        // the old one at once.
        ShadowAlertDialog.reset()
        keyIn("TAKE100")
        assertEquals("You already have this coupon.", dialogMessage())
        // Neither failed code adds a row to the single one from the cart.
        assertEquals(1, rows().size)
    }
}
