/*
 * Treats each payload as a DialogEvent. It first hides the keyboard, passing whichever view under
 * the root currently has focus (possibly null). It then shows the message with a listener that
 * runs the event's callback on click, without pressing back.
 */
package app.shoppingcart.couponselector

import android.view.View
import androidx.lifecycle.Observer
import app.image.dialog.BundleUtils
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

class DispatchResultObserver<T>(
  private val fragment: CouponSelectorFragment,
  private val view: View
) : Observer<T> {
  override fun onChanged(payload: T) {
    val event = payload as DialogEvent
    CouponSelectorFragment.hideKeyboard(fragment, view.findFocus())

    BundleUtils.showMessage(
      view.context,
      event.message,
      DialogEventClickListener(event)
    )
  }
}
