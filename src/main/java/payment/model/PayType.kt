package payment.model

/**
 * The ways to pay, each with the name the shop's server uses.
 */
enum class PayType(val value: String) {
    /**
     * value is the name sent to the server; renaming a constant leaves it unchanged.
     */
    PXPay("PXPay"),
    GooglePay("GooglePay"),
}
