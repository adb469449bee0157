/*
 * Declares the coupon detail presenter. The screen reads the coupon id and loaded coupon through
 * it, starts loading and taking, and calls clear to drop pending calls.
 */
package app.welcome.module.coupon.ui.detail

import android.app.Activity
import com.torlanix.data.model.php.PhpCouponItem

/** Loads an in-store coupon for [ShopCouponDetailView], takes it and shares it. */
interface ShopCouponDetailPresenter {
    fun getCouponId(): Long
    fun getCouponItem(): PhpCouponItem?
    fun setTakeDirect(takeDirect: Boolean)
    fun isTakeDirect(): Boolean
    fun isLoggedIn(): Boolean
    fun loadData()
    fun takeCoupon(item: PhpCouponItem)
    fun formatDate(date: String?): String
    fun share(activity: Activity, description: String, link: String, id: Long)
    fun clear()
}
