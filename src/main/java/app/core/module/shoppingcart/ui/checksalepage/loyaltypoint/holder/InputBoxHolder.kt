/*
 * Binds the row where the member keys in points to use. The balance line shows the balance and the
 * maximum usable, and the box is prefilled when points are already in use. Each edit is passed to
 * the listener, and then the money text is redrawn from the data.
 */
package app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.holder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.core.module.shoppingcart.R
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointData
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointListener

/**
 * A box to key in the points to use, with the balance and the money they save.
 */
class InputBoxHolder(view: View, listener: LoyaltyPointListener) : LoyaltyPointHolder(view, listener) {
    private val balance: TextView = view.findViewById(R.id.loyalty_point_balance)
    private val input: EditText = view.findViewById(R.id.loyalty_point_input)
    private val money: TextView = view.findViewById(R.id.loyalty_point_money)

    override fun bind(data: LoyaltyPointData) {
        balance.text = view.context.getString(
            R.string.shoppingcart_loyalty_point_balance,
            data.balancePoint.toPlainString(),
            data.maxUsePoint.toPlainString()
        )
        // When points are not in use, the box keeps whatever text it already holds.
        if (data.isUsePoint) {
            input.setText(data.usePoint.toPlainString())
        }
        showMoney(data)
        // The watcher is added after the prefill, so this bind's own setText is not reported to
        // the listener.
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                listener.onPointInput(data, s?.toString().orEmpty())
                // Runs after the listener has the new text, so the money shown is data.usePoint as
                // it stands after that call.
                showMoney(data)
            }
        })
    }

    private fun showMoney(data: LoyaltyPointData) {
        money.text = view.context.getString(
            R.string.shoppingcart_loyalty_point_money,
            data.toMoney(data.usePoint).toPlainString()
        )
    }
}
