package app.coupon.view

import com.torlanix.module.coupon.model.Coupon

/** Told when the member taps "take" on a coupon row. */
interface OnExchangeClickListener {
    /**
     * coupon is the row's own object, because the list finds the row by identity.
     */
    fun onExchange(coupon: Coupon)
}
