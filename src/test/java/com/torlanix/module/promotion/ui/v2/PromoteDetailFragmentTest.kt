/*
 * Walks one promotion from the list into its detail screen and through the basket. The list opens
 * as in the list test, and the first row's click starts a second holder activity whose intent
 * comes from the shadow application. The detail fragment's basket layout and presenter are then
 * driven by clicks. Analytics are watched by swapping the Stats delegate for a forwarding wrapper,
 * which is put back after checkout. The last asserts read the data manager's cart after checkout,
 * not the basket views.
 */
package com.torlanix.module.promotion.ui.v2

import android.content.Intent
import android.view.View
import android.widget.Button
import app.promotion.basket.adapter.BasketItemViewHolder
import app.shop.base.util.navigator.AnalyticsTracker
import app.stats.Stats
import app.stats.StatsImpl
import app.welcome.AppContainer
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import com.torlanix.module.promotion.ui.list.PromotionDiscountDataFragment
import com.torlanix.module.promotion.ui.list.PromotionListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A promotion opened from the promotion list: its products go into the basket, which opens and
 * closes, removes a line and checks out into the cart through the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PromoteDetailFragmentTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Both screens are built from intents taken from the shadow application, and the !! fails the
     * test at once if the content frame is empty.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, intent).setup().get()
        .supportFragmentManager.findFragmentById(R.id.content_frame)!!

    @Test
    fun promotionFromTheListFillsTheBasketAndChecksOut() {
        val app = AppContainer.application
        AnalyticsTracker.toPromotionList().call(app)
        val list = open(shadowOf(app).nextStartedActivity) as PromotionListFragment
        // A lambda rather than a value, because the page fragment appears only after the pager
        // attaches it.
        val page = { list.childFragmentManager.fragments.filterIsInstance<PromotionDiscountDataFragment>().firstOrNull() }
        idleUntil { page()?.loadingView?.visibility == View.GONE }
        val rv = page()!!.recyclerView
        // Measuring and laying out makes the RecyclerView create holders, without which
        // findViewHolderForAdapterPosition(0) returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val fragment = open(shadowOf(app).nextStartedActivity) as PromoteDetailFragment
        // Two product rows are expected, and the add buttons below are reached by child index 0
        // and 1.
        idleUntil { fragment.productsView.childCount == 2 }
        assertEquals("Spring tea 20% off", fragment.titleView.text.toString())
        val adds = mutableListOf<String?>()
        val stats = StatsImpl.getInstance()
        val original = stats.delegate
        // Kotlin's "by" delegation forwards every Stats call to the previous delegate. Only
        // logDetailed is overridden, so it can record add_to_cart labels before passing the call
        // on.
        stats.delegate = object : Stats by original {
            override fun logDetailed(eventName: String, action: String?, value: Double?, label: String?) {
                if (eventName == "add_to_cart") adds.add(label)
                original.logDetailed(eventName, action, value, label)
            }
        }
        val basket = fragment.basketLayout
        (0..1).forEach { fragment.productsView.getChildAt(it).findViewById<Button>(R.id.promotion_detail_product_add).performClick() }
        // Two adds make a count of 2 in the switch button's text.
        assertEquals("Basket (2)", basket.switchButton.text.toString())

        basket.switchButton.performClick()
        idleUntil { basket.basketContainer.childCount == 2 }
        assertEquals(View.VISIBLE, basket.basketContainer.visibility)
        assertTrue(basket.switchButton.isEnabled)

        val first = basket.basketContainer.findViewHolderForAdapterPosition(0) as BasketItemViewHolder
        first.deleteButton.performClick()
        // Deleting the first line leaves only sale page 103, so the removed line was 102, and the
        // count drops to 1.
        assertEquals(listOf(103L), fragment.basketPresenter.salePageList.map { it.salePageId })
        assertEquals("Basket (1)", basket.switchButton.text.toString())

        basket.calculateButton.performClick()
        // The calculate button hides the basket list without removing its lines.
        assertEquals(View.GONE, basket.basketContainer.visibility)

        basket.checkoutButton.performClick()
        // Checkout is treated as done once the presenter's list is cleared and the data manager
        // holds a cart.
        idleUntil { fragment.basketPresenter.salePageList.isEmpty() && fragment.basketPresenter.dataManager.shoppingCart != null }
        // Put back once checkout has run, so later users of the StatsImpl singleton see the
        // original delegate.
        stats.delegate = original
        val cart = fragment.basketPresenter.dataManager.shoppingCart!!.shoppingCartData.items
        assertEquals(2, cart.first { it.salePageId == 103L }.qty)
        assertTrue(cart.none { it.salePageId == 102L })
        // Exactly one add_to_cart event, with this label, is expected across the two adds, the
        // delete and the checkout.
        assertEquals(listOf<String?>("103:1031"), adds)
    }
}
