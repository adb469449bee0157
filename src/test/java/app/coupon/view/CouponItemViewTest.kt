package app.coupon.view

import android.os.Looper
import android.view.View
import app.welcome.AppContainer
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.model.CouponStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The coupon rows draw each state; "take" reports the exchange, and the row redraws after it. */
@RunWith(RobolectricTestRunner::class)
class CouponItemViewTest {
    private val context get() = AppContainer.context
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
        view.updateCoupon(coupon, false, false)
        assertEquals("Take", view.exchangeButton.text)
        assertTrue(view.exchangeButton.isEnabled)
        view.bindCoupon(coupon)
        view.exchangeButton.performClick()
        assertSame(coupon, exchanged)

        view.updateCoupon(coupon, true, false)
        assertEquals(View.VISIBLE, view.mLoading.visibility)
        assertEquals(View.INVISIBLE, view.exchangeButton.visibility)

        view.exchangeAnimator!!.showExchanged(view, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(coupon.isExchanged())
        assertEquals("Take gift now", view.exchangeButton.text)
        assertEquals(View.GONE, view.mLoading.visibility)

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
        view.exchangeButton.performClick()
        val intent = shadowOf(AppContainer.application).nextStartedActivity
        assertEquals(ContentFragmentHolderActivity::class.java.name, intent.component?.className)
        val args = intent.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!
        assertEquals(601L, args.getLong("coupon_id"))
        assertEquals(601001L, args.getLong("slave_id"))
    }

    @Test
    fun redeemedAndPointRowsShowTheirState() {
        val offline = OfflineCouponView(context).apply { bindCoupon(coupon(0)) }
        assertEquals("All redeemed", offline.exchangeButton.text)
        val points = PointExchangeCouponView(context).apply { bindCoupon(coupon(150)) }
        assertEquals("150 points exchange", points.exchangeButton.text)
        assertEquals(View.VISIBLE, points.memberLevel.visibility)
    }
}
