/*
 * Shows the loyalty point footer as a ConstraintLayout. setData either hides the footer and an
 * optional divider, or clears its children and inflates one of three layouts into itself. The
 * inflated layout is wrapped in a holder that binds the data. Every holder gets the same
 * LoyaltyPointListener, which is created with this view. onDataChanged is a nullable callback that
 * is null until a caller sets it.
 */
package com.torlanix.module.shoppingcart.ui.checksalepage.loyaltypoint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointData
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointListener
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointViewType
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.holder.CheckBoxHolder
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.holder.DefaultHolder
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.holder.InputBoxHolder
import app.core.module.shoppingcart.R
import java.math.BigDecimal

class LoyaltyPointFooterView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * A single listener is built when the view is constructed and is reused by every holder that
     * setData creates.
     */
    private val listener: LoyaltyPointListener = LoyaltyPointListener(this, context)
    private var dividerView: View? = null
    var onDataChanged: ((isUsePoint: Boolean, usePoint: BigDecimal, useMoney: BigDecimal) -> Unit)? = null

    /**
     * The divider is only toggled by setData calls made after this one; until it is set,
     * dividerView is null and the ?. calls skip it.
     */
    fun setDividerView(view: View) {
        dividerView = view
    }

    fun setData(data: LoyaltyPointData) {
        if (data.viewType == LoyaltyPointViewType.Hide) {
            dividerView?.visibility = View.GONE
            this@LoyaltyPointFooterView.visibility = View.GONE
        } else {
            dividerView?.visibility = View.VISIBLE
            this@LoyaltyPointFooterView.visibility = View.VISIBLE

            // Old children are removed first, so repeated setData calls replace the footer layout
            // instead of stacking layouts.
            removeAllViews()

            when (data.viewType) {
                // Both of these view types share the default footer layout. View.inflate with this
                // as root attaches the layout and returns this, so each holder receives the footer
                // view itself.
                LoyaltyPointViewType.HavePointButFlowEmpty,
                LoyaltyPointViewType.NoPointButEligible -> {
                    DefaultHolder(
                        View.inflate(
                            context,
                            R.layout.shoppingcart_loyalty_point_footer,
                            this
                        ),
                        listener
                    )
                }
                LoyaltyPointViewType.InputBox -> {
                    InputBoxHolder(
                        View.inflate(
                            context,
                            R.layout.shoppingcart_loyalty_point_footer_input_box,
                            this
                        ),
                        listener
                    )
                }
                LoyaltyPointViewType.Checkbox -> {
                    CheckBoxHolder(
                        View.inflate(
                            context,
                            R.layout.shoppingcart_loyalty_point_footer_check_box,
                            this
                        ),
                        listener
                    )
                }
                else -> {
                    // Any other type yields null, so bind is skipped. The footer then stays
                    // visible but has no children, since removeAllViews has already run.
                    null
                }
            }?.bind(data)
        }
    }
}
