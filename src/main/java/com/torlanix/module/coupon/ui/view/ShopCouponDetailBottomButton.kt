package com.torlanix.module.coupon.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.core.base.util.theme.CmsColor
import com.torlanix.data.model.php.PhpCouponItem
import com.torlanix.module.coupon.R

/**
 * The in-store coupon's bottom button. The detail screen sets its take state itself; this sets
 * the use and used states, and the state with none left to take.
 */
class ShopCouponDetailBottomButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatButton(context, attrs) {

    /** Lets the button take presses again once a take has answered. */
    fun hideLoading() {
        // Only re-enables the button; its text, colour and listener stay as they were.
        isEnabled = true
    }

    /** None left to take: the button says so and does nothing. */
    fun reset() {
        // Clears the listener as well as disabling the button, so no use or show handler stays
        // attached.
        setOnClickListener(null)
        setText(R.string.btn_coupon_taken_over)
        isEnabled = false
    }

    /** The member holds [item]: the button uses it. */
    fun showUseState(item: PhpCouponItem, listener: View.OnClickListener) {
        // The style is set on each call because the same button switches between primary and
        // secondary looks.
        CmsColor.getInstance().applyPrimaryButton(this)
        setText(R.string.btn_coupon_use)
        isEnabled = true
        setOnClickListener(listener)
    }

    /** The member has used [item]: the button shows it again. */
    fun showTakenState(item: PhpCouponItem, listener: View.OnClickListener) {
        // Secondary style marks the used state; showUseState sets the primary style back.
        CmsColor.getInstance().applySecondaryButton(this)
        setText(R.string.btn_coupon_used)
        isEnabled = true
        setOnClickListener(listener)
    }
}
