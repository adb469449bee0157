package app.coupon.view

import android.view.View
import app.image.analytics.AnalyticsTracker

/**
 * 立刻領取的點擊事件
 */
class TakeGiftClickListener(private val couponView: CouponExchangeView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Same analytics event as the take-gift button in CouponExchangeView.
        AnalyticsTracker.onEvent(couponView.context, couponView.coupon.masterId, couponView.coupon.slaveId, "arg_from_direct_gift_coupon_list")
    }


}
