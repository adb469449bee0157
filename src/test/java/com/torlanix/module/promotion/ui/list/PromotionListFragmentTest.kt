/*
 * Drives the promotion list screen on Robolectric. Each test seeds or edits the rule's server data
 * first. open() then follows the analytics tracker's promotion-list route to the intent it
 * started, builds the holder activity from that intent, and idles until the discount page has
 * finished loading. The list and page getters are read again on every access, because the
 * fragments exist only after setup and the page lives in the list's child fragment manager.
 */
package com.torlanix.module.promotion.ui.list

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.promotion.list.PromotionPagerAdapter
import app.shop.base.util.navigator.AnalyticsTracker
import app.welcome.AppContainer
import com.google.gson.JsonArray
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The promotion list: opened by its link, its tabs and the discount page's list, empty view and failure. */
@RunWith(RobolectricTestRunner::class)
class PromotionListFragmentTest {
    @get:Rule
    val shop = ShopServerRule()

    private lateinit var controller: ActivityController<ContentFragmentHolderActivity>
    private val list get() = controller.get().supportFragmentManager.findFragmentById(R.id.content_frame) as PromotionListFragment
    /**
     * firstOrNull keeps this null until the pager has attached the discount page, so idleUntil can
     * poll it before the page exists.
     */
    private val page get() = list.childFragmentManager.fragments.filterIsInstance<PromotionDiscountDataFragment>().firstOrNull()

    private fun open() {
        val app = AppContainer.application
        AnalyticsTracker.toPromotionList().call(app)
        // nextStartedActivity is the intent that the route's call() asked the application to
        // start, and setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Waiting on the loading view means the tests read the page only after the request has
        // answered, whether with rows, with nothing or with a failure.
        idleUntil { page?.loadingView?.visibility == View.GONE }
    }

    @Test
    fun promotionLinkShowsTheDiscountTabAndItsPromotions() {
        open()
        val adapter = list.viewPager.adapter as PromotionPagerAdapter
        assertEquals(listOf("Discounts"), (0 until adapter.count).map { adapter.getPageTitle(it).toString() })
        val rv = page!!.recyclerView
        // RecyclerView creates no view holders until it is measured and laid out, so this fixed
        // 1080 by 2000 pass is what makes findViewHolderForAdapterPosition return rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        val titles = (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.promotion_list_item_title).text.toString()
        }
        // Expects one row per entry of the server's promotions array, in the same order and with
        // the same titles.
        assertEquals(shop.server.data.getAsJsonArray("promotions").map { it.asJsonObject.get("title").asString }, titles)
        assertEquals(View.GONE, page!!.emptyView.visibility)
    }

    @Test
    fun noPromotionsShowsTheEmptyView() {
        // Replacing the promotions array with an empty one before open() is what sends the page to
        // its empty state.
        shop.server.data.add("promotions", JsonArray())
        open()
        assertEquals(View.VISIBLE, page!!.emptyView.visibility)
        assertEquals(View.GONE, page!!.contentView.visibility)
        assertEquals(0, page!!.adapter.itemCount)
    }

    @Test
    fun failureCodeShowsTheMessageThenGoesBack() {
        // With promotionsOpen false, the load ends in the message dialog, and pressing its
        // positive button finishes the holder activity.
        shop.server.data.getAsJsonObject("shop").addProperty("promotionsOpen", false)
        open()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("Promotions are closed for now", shadowOf(dialog).message.toString())
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // The click's result is posted, so the main looper is idled before isFinishing is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
    }
}
