package app.shoppingcart.couponselector

/** Gets the cart again through [repository], then runs [onFetched] on the main thread. */
class FetchCouponsTask(
    private val repository: CouponSelectorRepository,
    private val onFetched: () -> Unit,
) : Runnable {
    override fun run() {
        // Calls the callback overload of fetchCoupons, not the suspend one.
        repository.fetchCoupons(onFetched)
    }
}
