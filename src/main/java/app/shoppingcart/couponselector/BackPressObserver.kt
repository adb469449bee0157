/*
 * Turns any emitted value into a back press on the fragment's activity. The payload is ignored,
 * and nothing happens while the fragment has no activity.
 */
package app.shoppingcart.couponselector

import androidx.lifecycle.Observer
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

class BackPressObserver<T> (
  private val fragment: CouponSelectorFragment
) : Observer<T> {
  override fun onChanged(payload: T) {
    fragment.activity?.onBackPressed()
  }
}
