/*
 * Puts the product filter inside a bottom sheet over search results, feeds it the parent's current
 * query state, and hands the chosen state back on confirm. As a RepositoryProvider, the sheet
 * builds a repository from a snapshot of the search view model: the latest price range, the pay
 * and shipping lists, the tag groups and the query options. Confirm reads the child's filter
 * state, dismisses, and applies that state only when it is a search filter option. Clear resets
 * the child's choices without closing the sheet.
 */
package search.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.core.base.util.theme.CmsColor
import app.search.model.SearchViewModel
import app.welcome.R
import com.torlanix.base.views.custom.NyBottomSheetDialogFragment
import com.torlanix.productfilter.ProductFilterFragment
import com.torlanix.search.result.SearchResultFragment
import productfilter.viewmodel.ProductFilterRepository
import productfilter.viewmodel.RepositoryProvider
import java.math.BigDecimal

/**
 * The search results' filter sheet: [ProductFilterFragment] over a [SearchFilterRepository] built
 * from the parent [SearchResultFragment]'s last result and query; confirm applies the chosen
 * [SelectedSearchFilterOption] to its view model.
 */
class SearchFilterBottomSheet : NyBottomSheetDialogFragment(), RepositoryProvider {

    /**
     * The sheet must be shown from a SearchResultFragment's child fragment manager, as the search
     * bar's filter button does; any other parent throws a ClassCastException here.
     */
    private val searchViewModel: SearchViewModel
        get() = (requireParentFragment() as SearchResultFragment).viewModel

    /**
     * This is null before the child is added or when the container holds another fragment, so
     * every caller below uses safe calls.
     */
    private val productFilterFragment: ProductFilterFragment?
        get() = childFragmentManager.findFragmentById(R.id.fragment_container) as? ProductFilterFragment

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.salepage_list_product_filter_fragment, container, false)

    /**
     * Builds a fresh snapshot on each call. With no price range, both bounds are 0. With no pay
     * and shipping data, both lists are empty. With no shop category, the category is 0.
     */
    override fun getProductFilterRepository(): ProductFilterRepository {
        val viewModel = searchViewModel
        val options = viewModel.currentQueryOptions
        val priceRange = viewModel.priceRangeData.value
        val payAndShipping = viewModel.payAndShippingData.value
        // The pay and shipping sets are new HashSet copies, so toggling them in the sheet leaves
        // the live query options untouched until confirm.
        val info = SearchInfo(
            priceLowerBound = BigDecimal.valueOf(priceRange?.min ?: 0.0),
            priceUpperBound = BigDecimal.valueOf(priceRange?.max ?: 0.0),
            payTypeList = payAndShipping?.payTypeList.orEmpty(),
            shippingTypeList = payAndShipping?.shippingTypeList.orEmpty(),
            productTagGroups = viewModel.productTagGroups,
            selectedSearchFilterOption = SelectedSearchFilterOption(
                options.originalMinPrice.orEmpty(),
                options.originalMaxPrice.orEmpty(),
                HashSet(options.payType),
                HashSet(options.shippingType),
                options.isPreciseSearch,
                options.shopCategoryId ?: 0,
                options.selectedTags
            )
        )
        // Further tags are the groups of the latest result.
        return SearchFilterRepository(requireContext(), info) { viewModel.productTagGroups.itemGroups }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the filter, so adding it only when
        // none is found keeps the restored one and its choices.
        if (productFilterFragment == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, ProductFilterFragment().apply {
                    // Caps the filter at three quarters of the screen height: a 1600 px screen
                    // gives 1200.
                    maxHeight = (view.context.resources.displayMetrics.heightPixels * 0.75).toInt()
                })
                .commit()
        }
        view.findViewById<TextView>(R.id.product_filter_close_icon).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.product_filter_confirm_button).apply {
            CmsColor.getInstance().applyPrimaryButton(this)
            setOnClickListener {
                // The state is read before dismissing. A null state, or one of another type,
                // closes the sheet without changing the search.
                val state = productFilterFragment?.viewModel?.filterState
                dismiss()
                if (state is SelectedSearchFilterOption) {
                    searchViewModel.applyFilter(state)
                }
            }
        }
        // This clears only the child's choices; nothing reaches the search until confirm.
        view.findViewById<TextView>(R.id.product_filter_clear_filter_button).setOnClickListener {
            productFilterFragment?.viewModel?.clearAllFilters()
        }
    }

    /**
     * Nothing to do on dismissal, because only confirm applies a filter.
     */
    override fun onSheetDismissed() {
    }
}
