/*
 * Asks the sheet's filter view model to drop the selections and leaves the sheet open, unlike the
 * apply and dismiss handlers.
 */
package app.salepage.productfilter

import android.view.View
import com.torlanix.category.productfilter.SalePageBottomSheetDialogFragment

/**
 * Clear button handler that clears every filter selection.
 */
class ClearFilterClickListener(private val filterSheet: SalePageBottomSheetDialogFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val productFilterViewModel =
            filterSheet.viewModel.value

        productFilterViewModel.clearAllFilters()
    }
}
