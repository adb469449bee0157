package com.torlanix

import android.app.Activity

object ActivityHelper {

    /**
     * Puts up the holder activity's toolbar for an e-coupon screen; opened from the shopping
     * cart's e-coupons it shows the way back to the cart.
     */
    @JvmStatic
    fun setupFromEcoupon(activity: Activity?, isFromShoppingCart: Boolean) {
        // Any other activity, or null, leaves its toolbar as it is.
        val holder = activity as? ContentFragmentHolderActivity ?: return
        holder.initToolbar()
        holder.supportActionBar?.setDisplayHomeAsUpEnabled(isFromShoppingCart)
    }
}
