/*
 * Coupon list row for coupons that can be taken, built on the views CouponItemView provides
 * (exchangeButton, mLoading, memberLevel). updateCoupon binds the coupon and then picks one of
 * three button states: loading through exchangeAnimator, the take-gift button that opens the
 * coupon detail, or the normal take button. bindExchangeState forwards take clicks to the listener
 * set through setOnClickExchangeListener. ExchangeAnimationListener later calls showTakeGiftState
 * or showNotYetStarted on this view.
 */
package app.coupon.view

import android.content.Context
import android.view.View
import app.coupon.R
import com.torlanix.module.coupon.model.Coupon
import app.shop.base.util.navigator.AnalyticsTracker
import app.core.base.util.theme.CmsColor

/**
 * 用於顯示可領取的Coupon
 * */
class CouponExchangeView constructor(context: Context) :CouponItemView(context, null, 0) {
    /**
     * Null until setOnClickExchangeListener is called, and until then take clicks do nothing.
     */
    private var clickListener: OnExchangeClickListener?=null
    /**
     * When null, the loading branch of updateCoupon does nothing and ExchangeAnimationListener
     * skips its slide-in animation.
     */
    var exchangeAnimator:ExchangeAnimator?= ExchangeAnimator()
    override fun applyMemberLevelStyle() {
        val memberStarIcon = resources.getDrawable(R.drawable.ic_star_shape_black, null)
        memberLevel.setCompoundDrawablesWithIntrinsicBounds(memberStarIcon, null, null, null)
    }
    /**
     * exchangePoint is ignored here: the button always reads as take, is enabled and reports the
     * bound coupon.
     */
    override fun bindExchangeState(exchangePoint: Double) {
        exchangeButton.visibility = View.VISIBLE
        exchangeButton.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                clickListener?.onExchange(coupon)
            }
        })
        exchangeButton.text = context.getString(R.string.coupon_list_item_take)
        exchangeButton.isEnabled = true
        CmsColor.getInstance().setExchangeBtnTextColor(exchangeButton)
    }

    fun showTakeGiftState() {
        setupTakeGiftButton()
    }

    /**
     * 顯示尚未開始領取狀態
     * */
    fun showNotYetStarted() {
        exchangeButton.visibility = View.VISIBLE
        exchangeButton.text = context.getString(R.string.gift_coupon_not_yet_started)
        exchangeButton.isEnabled = false
        exchangeButton.setBackgroundResource(R.drawable.coupon_invalid_btn_bg)
        exchangeButton.setOnClickListener(TakeGiftClickListener(this))
    }

    private  fun setupTakeGiftButton() {
        exchangeButton.visibility = View.VISIBLE
        exchangeButton.text = context.getString(R.string.take_gift_right_now)
        CmsColor.getInstance().setTakeGiftBtnTextColor(exchangeButton)

        // Reads coupon when clicked, so the row's binding at that moment decides which detail
        // opens.
        exchangeButton.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                // Opens the coupon's detail with its products.
                AnalyticsTracker.openCouponDetail(context, coupon.masterId,coupon.slaveId,"arg_from_direct_gift_coupon_list")
            }
        })

        exchangeButton.isEnabled  = true
    }

    fun setOnClickExchangeListener(listener: OnExchangeClickListener){
        this.clickListener = listener
    }


    /**
     * @param isLoading loading(should show loading(progress))
     * @param takeState 是否可領取
     * */
    fun updateCoupon(coupon: Coupon?, isLoading: Boolean, takeState: Boolean) {
        // A null coupon throws a NullPointerException here, before any button state changes.
        bindCoupon(coupon!!)
        if (isLoading) {
            exchangeAnimator?.let {
                it.showLoading(exchangeButton, mLoading)
            }
        } else {
            // When takeState is true, the row is reset and switched to the take-gift button, which
            // opens the detail instead of reporting an exchange.
            if (takeState) {
                resetState()
                setupTakeGiftButton()
            } else {
                // The normal take state hides the progress view and re-enables the button, which
                // undoes a previous loading display.
                showNormalState()
                exchangeButton.visibility = View.VISIBLE
                mLoading.visibility = View.GONE
                exchangeButton.text = context.getString(R.string.coupon_list_item_take)
                exchangeButton.isEnabled = true

                CmsColor.getInstance().setExchangeBtnTextColor(exchangeButton)
            }
        }
    }

}
