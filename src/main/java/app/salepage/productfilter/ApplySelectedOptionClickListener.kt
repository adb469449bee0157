/*
 * Handles the filter sheet's apply button. It closes the sheet, reads the filter view model's
 * current state and, only if that state is a sale-page selection, hands it to the parent fragment.
 */
package app.salepage.productfilter

import android.view.View
import com.torlanix.category.productfilter.SalePageBottomSheetDialogFragment

class ApplySelectedOptionClickListener(private val filterSheet: SalePageBottomSheetDialogFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        filterSheet.dismiss()

        val productFilterViewModel =
            filterSheet.viewModel.value

        val selectedFilterState = productFilterViewModel.filterState

        if (selectedFilterState is SelectedSalePageListFilterOption) {
            val filterOptionHost = filterSheet
                .requireParentFragment() as? FilterOptionHost
            filterOptionHost?.applySelectedOption(selectedFilterState)
        }
    }
}
