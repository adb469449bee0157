package app.welcome.sharing.coupon

import android.content.Context
import app.shop.base.config.AppConfig
import com.torlanix.module.coupon.R

/** What sharing an in-store coupon sends: the shop and coupon names, and the coupon's link on the shop. */
class CouponShareable(private val context: Context?, private val shopTitle: String?, private val couponName: String?, private val couponId: Long) {

    /**
     * Without a context the text is built here, e.g. "Shop: Coupon". A null name prints as "null".
     */
    fun createDescription(): String = context?.getString(R.string.coupon_share_description, shopTitle, couponName) ?: "$shopTitle: $couponName"

    /**
     * The coupon id goes into the path as it is.
     */
    fun createLink(): String = "https://${AppConfig.shopDomain}/ref/${AppConfig.shopId}/coupon/$couponId"
}
