/*
 * Holds the user's search filter choices, and its all-default instance (empty strings and sets,
 * false, category 0, no tags) is what reset installs as cleared.
 */
package search.filter

import com.torlanix.productfilter.data.SelectedItemTag
import productfilter.viewmodel.FilterState

data class SelectedSearchFilterOption(
    val priceLowerBound: String = String(),
    val priceUpperBound: String = String(),
    val payType: HashSet<String> = hashSetOf(),
    val shippingType: HashSet<String> = hashSetOf(),
    val isPreciseSearch: Boolean = false,
    val selectedCategoryId: Int = 0,
    val selectedProductTags: List<SelectedItemTag> = emptyList()
) : FilterState
