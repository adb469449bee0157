package app.coupon.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/** The coupon row's exchange animations: the loading state, and the button leaving once exchanged. */
class ExchangeAnimator {
    var animatorSet: AnimatorSet = AnimatorSet()

    /** Swaps the button for the loading indicator while the exchange runs. */
    fun showLoading(exchangeButton: View, loading: View) {
        exchangeButton.visibility = View.INVISIBLE
        loading.visibility = View.VISIBLE
    }

    /**
     * Fades the loading indicator out after an exchange; [ExchangeAnimationListener] then redraws
     * the row, as take-gift when [takeable], else not yet started.
     */
    fun showExchanged(couponView: CouponExchangeView, takeable: Boolean) {
        animatorSet.cancel()
        animatorSet = AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(couponView.mLoading, View.ALPHA, 1f, 0f).setDuration(200))
            addListener(ExchangeAnimationListener(couponView, takeable))
            start()
        }
    }
}
