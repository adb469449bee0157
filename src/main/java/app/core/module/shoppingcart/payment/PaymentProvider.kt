package app.core.module.shoppingcart.payment

/** The payment handler in use, kept across the pay page's requests. */
object PaymentProvider {
    /**
     * Static, so the activity result reaches the same handler that made the request. Null until a
     * pay page sets one.
     */
    @JvmStatic
    var instance: PaymentMethodHandler? = null
}
