/*
 * Shows each posted MessageEvent as a short toast in the view's context, after hiding the keyboard
 * from the focused view. Any payload that is not a MessageEvent fails the cast.
 */
package app.shoppingcart.couponselector

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

class DispatchToastObserver<T>(
  private val fragment: CouponSelectorFragment,
  private val view: View
) : Observer<T> {
  override fun onChanged(payload: T) {
    val messageEvent = payload as MessageEvent
    CouponSelectorFragment.hideKeyboard(fragment, view.findFocus())
    Toast.makeText(view.context, messageEvent.message, Toast.LENGTH_SHORT).show()
  }
}
