/*
 * Lets the keyboard's Done action trigger the stored TextView's click handling.
 */
package app.shoppingcart.couponselector

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class EditorActionClickListener(private val textView: TextView) : TextView.OnEditorActionListener {
  override fun onEditorAction(tv: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    var result = false
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      // This clicks the stored view, not the tv argument. Done counts as handled even if that view
      // has no click listener.
      textView.callOnClick()
      result = true
    }

    // Other actions return false, so the default editor handling still runs.
    return result
  }
}
