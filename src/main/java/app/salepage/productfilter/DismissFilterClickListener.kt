/*
 * Closes the filter sheet without reading or applying the filter state.
 */
package app.salepage.productfilter

import android.view.View
import com.torlanix.category.productfilter.SalePageBottomSheetDialogFragment

class DismissFilterClickListener(private val filterSheet: SalePageBottomSheetDialogFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        filterSheet.dismiss()
    }
}
