/*
 * Coupon row for a coupon in the unusable state, whose invalid-styled button shows the points
 * needed to exchange it.
 */
package app.coupon.view

import android.content.Context
import android.view.View
import app.coupon.R

/**
 * 不可用狀態  呈現point兌換狀態
 * */
class PointExchangeCouponView  constructor(context: Context) :CouponItemView(context, null, 0) {
    override fun applyMemberLevelStyle(){
        val memberStarIcon = resources.getDrawable(R.drawable.ic_star_shape_black, null)
        memberLevel.setCompoundDrawablesWithIntrinsicBounds(memberStarIcon, null, null, null)
    }

    override fun bindExchangeState(exchangePoint: Double) {
        exchangeButton.visibility = View.VISIBLE
        exchangeButton.setBackgroundResource(R.drawable.coupon_invalid_btn_bg)
        // The point cost is truncated, not rounded, so 150.9 becomes "150".
        exchangeButton.text = context.getString(R.string.coupon_point_exchange_list_point_exchange,exchangePoint.toInt().toString())
    }
}
