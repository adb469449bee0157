package app.core.module.shoppingcart.ui.checksalepage.loyaltypoint

import android.content.Context
import android.widget.Toast
import app.core.module.shoppingcart.R
import com.torlanix.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointFooterView
import java.math.BigDecimal

/**
 * Takes the holders' input, keeps it in the data and reports it through the footer's
 * onDataChanged.
 */
class LoyaltyPointListener(
    private val footerView: LoyaltyPointFooterView,
    private val context: Context
) {

    /** The checkbox uses all the points the order allows, or none. */
    fun onUsePointChecked(data: LoyaltyPointData, isChecked: Boolean) {
        data.isUsePoint = isChecked
        // Unchecking clears the amount, so no earlier points are reported.
        data.usePoint = if (isChecked) data.maxUsePoint else BigDecimal.ZERO
        notifyChanged(data)
    }

    /** Keyed-in points, at most what the order allows. */
    fun onPointInput(data: LoyaltyPointData, text: String) {
        // Empty or non-numeric text counts as zero points.
        val point = text.toBigDecimalOrNull() ?: BigDecimal.ZERO
        // Over the maximum, the member is warned but the input is still taken, capped.
        if (point > data.maxUsePoint) {
            Toast.makeText(
                context,
                context.getString(R.string.shoppingcart_loyalty_point_over_max, data.maxUsePoint.toPlainString()),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Capped at the order's maximum: 500 keyed in against a maximum of 300 uses 300.
        data.usePoint = point.min(data.maxUsePoint)
        // The use flag follows the amount, so zero points unticks it.
        data.isUsePoint = data.usePoint.signum() > 0
        notifyChanged(data)
    }

    private fun notifyChanged(data: LoyaltyPointData) {
        // Nothing is reported when the footer has no onDataChanged set.
        footerView.onDataChanged?.invoke(data.isUsePoint, data.usePoint, data.toMoney(data.usePoint))
    }
}
