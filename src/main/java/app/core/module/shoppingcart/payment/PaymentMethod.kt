package app.core.module.shoppingcart.payment

/** The in-app payments a checkout page can ask for, by the name the page sends. */
enum class PaymentMethod {
    /**
     * The constant's name is what the page's text is matched against, so renaming it breaks the
     * match.
     */
    GooglePay
}
