package app.coupon.view

import android.view.View
import app.shop.base.util.navigator.AnalyticsTracker

/**
 * 立刻領取的點擊事件
 */
class TakeGiftClickListener(private val couponView: CouponExchangeView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens the coupon's detail, as the take-gift button in CouponExchangeView does.
        AnalyticsTracker.openCouponDetail(couponView.context, couponView.coupon.masterId, couponView.coupon.slaveId, "arg_from_direct_gift_coupon_list")
    }


}
