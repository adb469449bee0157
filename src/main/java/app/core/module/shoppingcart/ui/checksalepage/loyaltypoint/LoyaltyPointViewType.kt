package app.core.module.shoppingcart.ui.checksalepage.loyaltypoint

/**
 * Which loyalty-point layout the checkout footer shows.
 */
enum class LoyaltyPointViewType {
    Hide,
    HavePointButFlowEmpty,
    NoPointButEligible,
    InputBox,
    Checkbox
}
