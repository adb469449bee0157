package app.shoppingcart.couponselector

/**
 * Passed as a retry callback; the fetch sets the loading flag and clears it when it ends.
 */
class RetryAction(private val viewModel: CouponSelectorViewModel) : () -> Unit {
  override fun invoke() {
    viewModel.fetchCouponSelectorData()
  }
}
