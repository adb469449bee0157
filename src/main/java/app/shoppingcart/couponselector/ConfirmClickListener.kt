package app.shoppingcart.couponselector

import android.view.View
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

/** The confirm button goes back to the checkout. */
class ConfirmClickListener(private val fragment: CouponSelectorFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A detached fragment has no activity, and the tap then does nothing.
        fragment.activity?.onBackPressed()
    }
}
