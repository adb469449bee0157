/*
 * Passes a tapped coupon's couponId and slaveId to the fragment, which opens that e-coupon's
 * detail.
 */
package app.shoppingcart.couponselector

import app.shoppingcart.couponselector.data.item.CouponItem
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

/** A tapped coupon opens its detail. */
class CouponSelectorListener(private val fragment: CouponSelectorFragment) {
    fun onCouponClick(item: CouponItem) {
        fragment.openECouponDetail(item.couponId, item.slaveId)
    }
}
