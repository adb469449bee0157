package app.salepage.productfilter

import android.view.View
import com.torlanix.category.productfilter.SalePageBottomSheetDialogFragment
import productfilter.viewmodel.ProductFilterViewModel

/**
 * Confirm button handler that clears every filter selection; the sheet's view model must be a
 * ProductFilterViewModel or the cast throws.
 */
class ConfirmFilterClickListener(private val filterSheet: SalePageBottomSheetDialogFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val productFilterViewModel =
            filterSheet.viewModel.value as ProductFilterViewModel

        productFilterViewModel.clearAllFilters()
    }
}
