package com.torlanix.module.promotion.ui.v2

import android.content.Intent
import android.view.View
import app.promotion.basket.adapter.BasketItemViewHolder
import app.stats.Stats
import app.stats.StatsImpl
import app.welcome.AppContainer
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.data.model.promotion.basket.item.BasicBasketSalePageList
import com.torlanix.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The promotion basket: open and close, remove a line, and check out into the cart through the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PromoteDetailFragmentTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun basketOpensRemovesAndChecksOut() {
        val intent = Intent(AppContainer.application, ContentFragmentHolderActivity::class.java)
            .putExtra(ContentFragmentHolderActivity.EXTRA_FRAGMENT, PromoteDetailFragment::class.java.name)
        val activity = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as PromoteDetailFragment
        val adds = mutableListOf<String?>()
        val stats = StatsImpl.getInstance()
        val original = stats.delegate
        stats.delegate = object : Stats by original {
            override fun logDetailed(eventName: String, action: String?, value: Double?, ksTest: String?) {
                if (eventName == "add_to_cart") adds.add(ksTest)
                original.logDetailed(eventName, action, value, ksTest)
            }
        }
        val basket = fragment.basketLayout
        fragment.basketPresenter.addItem(BasicBasketSalePageList(102, 1021, "City backpack", 1, BigDecimal(1290), "blue"))
        fragment.basketPresenter.addItem(BasicBasketSalePageList(103, 1031, "Canvas shoe", 2, BigDecimal(890), "m"))
        basket.showBasketItems(fragment.basketPresenter.salePageList)

        basket.switchButton.performClick()
        idleUntil { basket.basketContainer.childCount == 2 }
        assertEquals(View.VISIBLE, basket.basketContainer.visibility)
        assertTrue(basket.switchButton.isEnabled)

        val first = basket.basketContainer.findViewHolderForAdapterPosition(0) as BasketItemViewHolder
        first.deleteButton.performClick()
        assertEquals(listOf(103L), fragment.basketPresenter.salePageList.map { it.salePageId })

        basket.calculateButton.performClick()
        assertEquals(View.GONE, basket.basketContainer.visibility)

        basket.checkoutButton.performClick()
        idleUntil { fragment.basketPresenter.salePageList.isEmpty() && fragment.basketPresenter.dataManager.shoppingCart != null }
        stats.delegate = original
        val cart = fragment.basketPresenter.dataManager.shoppingCart!!.shoppingCartData.items
        assertEquals(3, cart.first { it.salePageId == 103L }.qty)
        assertTrue(cart.none { it.salePageId == 102L })
        assertEquals(listOf<String?>("103:1031"), adds)
    }
}
