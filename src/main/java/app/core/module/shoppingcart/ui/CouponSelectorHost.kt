package app.core.module.shoppingcart.ui

/** The checkout screen that opens the coupon selector: it holds the cart the selector works on. */
interface CouponSelectorHost {
    /** Gets the cart from the server again, then runs [done] on the main thread. */
    fun reloadShoppingCart(done: Runnable)
}
