package app.core.module.shoppingcart.ui.checksalepage.couponselector

import android.widget.EditText
import androidx.lifecycle.Observer
import app.shoppingcart.couponselector.RefreshEvent
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

/** On a refresh, empties the key-in field while the screen is shown. */
class RefreshEventObserver(
    private val fragment: CouponSelectorFragment,
    private val editText: EditText,
) : Observer<RefreshEvent> {
    override fun onChanged(event: RefreshEvent) {
        // When the fragment is not added, the clear is skipped.
        if (fragment.isAdded) {
            editText.text.clear()
        }
    }
}
