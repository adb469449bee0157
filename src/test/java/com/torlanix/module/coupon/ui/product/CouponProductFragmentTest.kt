package com.torlanix.module.coupon.ui.product

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.shop.base.util.navigator.AnalyticsTracker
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
    private val products get() = adapter.dataList.filterIsInstance<ProductItem>().map { it.data!!.title }

    private fun ecoupon(id: Int) = shop.server.data.getAsJsonArray("ecoupons").map { it.asJsonObject }.first { it.get("id").asInt == id }

    /** Opens the coupon as its link does, and waits for the first page of products. */
    private fun open(couponId: Long, waitForProducts: Boolean = true) {
        val app = AppContainer.application
        AnalyticsTracker.toECouponDetail(couponId, 0L, "arg_from_other").call(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ContentFragmentHolderActivity::class.java.name, intent.component?.className)
        controller = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, intent).setup()
        if (waitForProducts) idleUntil { adapter.dataList.any { it is CouponSummaryItem } }
    }

    private fun logIn(loggedIn: Boolean) {
        AppContainer.context.getSharedPreferences(StringUtils.MEMBER_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putBoolean(StringUtils.KEY_LOGGED_IN, loggedIn).commit()
    }

    private fun row(position: Int): View {
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 4000)
        return fragment.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun couponLinkShowsTheCouponRowsProductsAndButton() {
        open(601)
        assertEquals(listOf(CouponViewItem::class, CouponSummaryItem::class, CategoryViewItem::class, ProductItem::class, ProductItem::class, ProductItem::class),
            adapter.dataList.map { it::class })
        assertEquals("NT\$200 off shoes and bags", (row(0).findViewById<TextView>(com.torlanix.module.coupon.R.id.coupon_product_header_title)).text)
        assertEquals(setOf("Trail running shoe", "City backpack", "Canvas shoe"), products.toSet())
        assertEquals("All", (adapter.dataList[2] as CategoryViewItem).data!!.category.name)
        assertEquals("Collect", fragment.bottomButtonText.text)
        assertEquals(View.VISIBLE, fragment.useCouponButton.visibility)
        assertEquals("E-coupon", activity.supportActionBar!!.title)
        // The share icon shows once the coupon is there.
        val share = shadowOf(activity).optionsMenu.findItem(1)
        assertEquals(View.VISIBLE, share.actionView!!.visibility)
    }
}
