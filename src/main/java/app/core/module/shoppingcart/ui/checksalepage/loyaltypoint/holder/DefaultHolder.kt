/*
 * Fills the notice row of the loyalty-point footer with one text, chosen by the data's view type,
 * and shows the balance only in the not-usable case.
 */
package app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.holder

import android.view.View
import android.widget.TextView
import app.core.module.shoppingcart.R
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointData
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointListener
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointViewType

/**
 * A notice only: points this order cannot use, or no points yet.
 */
class DefaultHolder(view: View, listener: LoyaltyPointListener) : LoyaltyPointHolder(view, listener) {
    private val message: TextView = view.findViewById(R.id.loyalty_point_message)

    override fun bind(data: LoyaltyPointData) {
        // Only HavePointButFlowEmpty gets the not-usable text with the balance filled in; every
        // other view type gets the no-points text.
        message.text = if (data.viewType == LoyaltyPointViewType.HavePointButFlowEmpty) {
            view.context.getString(R.string.shoppingcart_loyalty_point_not_usable, data.balancePoint.toPlainString())
        } else {
            view.context.getString(R.string.shoppingcart_loyalty_point_none)
        }
    }
}
