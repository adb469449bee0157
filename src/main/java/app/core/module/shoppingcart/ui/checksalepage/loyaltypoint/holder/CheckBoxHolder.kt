/*
 * Binds the checkbox layout of the loyalty-point footer. Its label shows the most points the order
 * can use and their money value, and ticking the box hands the change to the listener, which
 * updates the data and reports it.
 */
package app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.holder

import android.view.View
import android.widget.CheckBox
import app.core.module.shoppingcart.R
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointData
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointListener

/**
 * One box to use all the points the order allows.
 */
class CheckBoxHolder(view: View, listener: LoyaltyPointListener) : LoyaltyPointHolder(view, listener) {
    private val checkBox: CheckBox = view.findViewById(R.id.loyalty_point_checkbox)

    override fun bind(data: LoyaltyPointData) {
        checkBox.text = view.context.getString(
            R.string.shoppingcart_loyalty_point_use_all,
            data.maxUsePoint.toPlainString(),
            data.toMoney(data.maxUsePoint).toPlainString()
        )
        checkBox.isChecked = data.isUsePoint
        // Each bind replaces the listener, so a tick updates the data this row now shows.
        checkBox.setOnCheckedChangeListener { _, isChecked -> listener.onUsePointChecked(data, isChecked) }
    }
}
