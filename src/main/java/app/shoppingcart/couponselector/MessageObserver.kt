/*
 * Shows each posted ErrorEvent's message through BundleUtils.showMessage with no click listener,
 * so this observer runs nothing on dismissal.
 */
package app.shoppingcart.couponselector

import android.view.View
import androidx.lifecycle.Observer
import app.image.dialog.BundleUtils

class MessageObserver<T>(private val view: View) : Observer<T> {
  override fun onChanged(payload: T) {
    val message = (payload as ErrorEvent).message

    BundleUtils.showMessage(view.context, message, null)
  }
}
