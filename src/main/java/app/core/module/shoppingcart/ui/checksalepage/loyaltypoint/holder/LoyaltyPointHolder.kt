/*
 * Base of the footer's loyalty-point rows: each subclass keeps the row view and the listener, and
 * fills the row from one LoyaltyPointData in bind.
 */
package app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.holder

import android.view.View
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointData
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointListener

/**
 * One loyalty-point layout of the checkout footer.
 */
abstract class LoyaltyPointHolder(val view: View, val listener: LoyaltyPointListener) {
    abstract fun bind(data: LoyaltyPointData)
}
