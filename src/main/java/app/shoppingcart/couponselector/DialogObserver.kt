/*
 * Hands each posted DialogEvent's message to BundleUtils.showConfirmDialog. The OK listener runs
 * the callback and presses back, and the cancel listener calls closeActivity. fragment is public
 * because both listeners reach the activity through it.
 */
package app.shoppingcart.couponselector

import androidx.lifecycle.Observer
import app.image.dialog.BundleUtils
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

class DialogObserver<T>(val fragment: CouponSelectorFragment) : Observer<T> {
  override fun onChanged(payload: T) {
    val event = payload as DialogEvent
    BundleUtils.showConfirmDialog(
      fragment.context,
      event.message,
      DialogOkClickListener(this, event),
      DialogCancelClickListener(this)
    )
  }
}
