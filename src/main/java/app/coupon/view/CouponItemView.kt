/*
 * Base of the coupon list's rows: it inflates the shared row layout and draws the common parts,
 * leaving the member-level style and the button state to each subclass. bindCoupon is the entry
 * point. It stores the coupon, clears leftover state from a reused or animated row, fills the
 * texts, and then hands the points to bindExchangeState.
 */
package app.coupon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.coupon.R
import com.torlanix.base.utils.date.PromoDateTime
import com.torlanix.module.coupon.model.Coupon

/**
 * A coupon row: its type tag, title, member level and end time, and a button whose state each
 * kind of row draws in [bindExchangeState].
 */
abstract class CouponItemView(context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle) {
    val exchangeButton: TextView
    val mLoading: ProgressBar
    val memberLevel: TextView
    val tagText: TextView
    val couponTitle: TextView
    val endTime: TextView
    lateinit var coupon: Coupon

    init {
        // Inflated into this frame before any lookup, so the vals below can be assigned here.
        LayoutInflater.from(context).inflate(R.layout.coupon_item_view, this, true)
        exchangeButton = findViewById(R.id.coupon_item_exchange_button)
        mLoading = findViewById(R.id.coupon_item_loading)
        memberLevel = findViewById(R.id.coupon_item_member_level)
        tagText = findViewById(R.id.coupon_item_tag)
        couponTitle = findViewById(R.id.coupon_item_title)
        endTime = findViewById(R.id.coupon_item_end_time)
    }

    abstract fun applyMemberLevelStyle()

    abstract fun bindExchangeState(exchangePoint: Double)

    fun bindCoupon(coupon: Coupon) {
        // Set first because updateViews reads coupon, and reading it before any bindCoupon throws
        // UninitializedPropertyAccessException.
        this.coupon = coupon
        resetState()
        updateViews()
        bindExchangeState(coupon.point.toDouble())
    }

    /** Title, tag, end time and member level from the coupon. */
    fun updateViews() {
        couponTitle.text = coupon.name
        tagText.setText(if (coupon.isShippingCoupon()) R.string.coupon_item_tag_shipping else R.string.coupon_item_tag_ecoupon)
        endTime.text = context.getString(R.string.coupon_item_end_time, PromoDateTime(coupon.endDateTime).format())
        // Hidden at zero points, but the text is filled either way.
        memberLevel.visibility = if (coupon.point > 0) View.VISIBLE else View.GONE
        memberLevel.text = context.getString(R.string.coupon_item_member_points, coupon.point)
        applyMemberLevelStyle()
    }

    /** Back to the plain look: the button shown, usable and unmoved, no loading. */
    fun resetState() {
        showNormalState()
        // Alpha and offsets return to their rest values so that a reused row starts plain;
        // showExchanged, for one, fades mLoading's alpha to 0.
        exchangeButton.isEnabled = true
        exchangeButton.alpha = 1f
        exchangeButton.translationY = 0f
        endTime.alpha = 1f
        endTime.translationY = 0f
        mLoading.alpha = 1f
        mLoading.visibility = View.GONE
    }

    fun showNormalState() {
        // Undoes showLoading, which leaves the button INVISIBLE.
        exchangeButton.visibility = View.VISIBLE
        exchangeButton.setBackgroundResource(R.drawable.coupon_exchange_btn_bg)
    }
}
