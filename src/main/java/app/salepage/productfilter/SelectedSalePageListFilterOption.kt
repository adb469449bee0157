/*
 * The sale-page filter state holds the chosen tags, is empty by default, and is passed around as a
 * FilterState.
 */
package app.salepage.productfilter

import com.torlanix.productfilter.data.SelectedItemTag
import productfilter.viewmodel.FilterState

data class SelectedSalePageListFilterOption (val selectedProductTags: List<SelectedItemTag> = listOf())
    : FilterState
