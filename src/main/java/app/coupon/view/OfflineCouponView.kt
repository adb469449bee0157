/*
 * Coupon row for coupons that are fully redeemed. It recolours the tag, title and member level
 * with the black_40 colour and star icon, and it shows an invalid-styled button that reads all
 * redeemed.
 */
package app.coupon.view

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.coupon.R

/**
 *  顯示已全數兌換完畢狀態的Coupon
 * */
class OfflineCouponView constructor(context: Context) :CouponItemView(context, null, 0) {
    override fun applyMemberLevelStyle(){
        tagText.setBackgroundResource(R.drawable.bg_coupon_offline_tag_invalid)
        tagText.setTextColor(ContextCompat.getColor(context, R.color.cms_color_black_40))
        couponTitle.setTextColor(ContextCompat.getColor(context, R.color.cms_color_black_40))
        memberLevel.setTextColor(ContextCompat.getColor(context, R.color.cms_color_black_40))
        val memberStarIcon = resources.getDrawable(R.drawable.ic_star_shape_black_40, null)
        memberLevel.setCompoundDrawablesWithIntrinsicBounds(memberStarIcon, null, null, null)
    }

    /**
     * exchangePoint is unused, and no click listener or enabled state is set here.
     */
    override  fun bindExchangeState(exchangePoint: Double) {
        exchangeButton.visibility = View.VISIBLE
        exchangeButton.setBackgroundResource(R.drawable.coupon_invalid_btn_bg)
        exchangeButton.text = context.getString(R.string.all_coupon_redeemed)
    }

}
