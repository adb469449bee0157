/*
 * Animator listener that runs when the exchange animation ends. It marks the view's coupon as
 * exchanged, rebuilds the row and switches the button to take-gift or not-yet-started according to
 * takeable. It then slides the button and the end time up by 40 pixels while fading them in over
 * 300 ms.
 */
package app.coupon.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * support兌換成功之後的動畫
 * */
class ExchangeAnimationListener(private val couponView:CouponExchangeView,private val takeable:Boolean):AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        val coupon = couponView.coupon
        // Set before resetState and updateViews run, so both see the coupon as exchanged.
        coupon.setExchange(true)
        couponView.resetState()
        couponView.updateViews()

        if(takeable){
            couponView.showTakeGiftState()
        }else{
            couponView.showNotYetStarted()
        }

        couponView.exchangeAnimator?.let {
            val endTime = couponView.endTime
            val exchangeButton = couponView.exchangeButton
            val ty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 40f, 0f)
            val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
            val btnAnim = ObjectAnimator.ofPropertyValuesHolder(exchangeButton, ty, alpha)
            btnAnim.interpolator = DecelerateInterpolator()
            btnAnim.duration = 300
            val timeAnim = ObjectAnimator.ofPropertyValuesHolder(endTime, ty, alpha)
            timeAnim.interpolator = DecelerateInterpolator()
            timeAnim.duration = 300
            // A fresh AnimatorSet replaces the animator's previous one, and the two animations
            // share the same holders and start together.
            it.animatorSet = AnimatorSet()
            it.animatorSet.playTogether(btnAnim, timeAnim)
            it.animatorSet.start()
        }
    }
}
