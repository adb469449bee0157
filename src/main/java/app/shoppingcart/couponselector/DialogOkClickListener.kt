/*
 * A click runs the event's callback, then presses back on the fragment's activity. If there is no
 * activity, only the callback runs.
 */
package app.shoppingcart.couponselector

import android.content.DialogInterface

class DialogOkClickListener(
  private val owner: DialogObserver<*>,
  private val event: DialogEvent
) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    event.callback()
    owner.fragment.activity?.onBackPressed()
  }
}
