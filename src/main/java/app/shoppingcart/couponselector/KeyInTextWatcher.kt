/*
 * Toggles the clear icon as the key-in text changes; only afterTextChanged acts.
 */
package app.shoppingcart.couponselector

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/** Shows the clear icon while the key-in field holds text. */
class KeyInTextWatcher(private val clearView: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // GONE rather than INVISIBLE, so the icon takes no space while the text is null or empty.
        clearView.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
