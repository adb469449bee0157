package app.shoppingcart.couponselector

/**
 * Passed as a retry callback; it clears loading right away while the fetch sets it again.
 */
class RetryAction(private val viewModel: CouponSelectorViewModel) : () -> Unit {
  override fun invoke() {
    viewModel.fetchCouponSelectorData()
    viewModel.mutableLoading.postValue(false)
  }
}
