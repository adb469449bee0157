/*
 * Runs the DialogEvent's callback on a click of any button, and does nothing else.
 */
package app.shoppingcart.couponselector

import android.content.DialogInterface

class DialogEventClickListener(private val action: DialogEvent) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    action.callback()
  }
}
