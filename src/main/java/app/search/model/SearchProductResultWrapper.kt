/*
 * One search response page: products, paging state, price range, provider string and tag groups,
 * unpacked by SearchViewModel.searchProducts.
 */
package app.search.model

import app.paging.Paging
import app.productfilter.viewmodel.ProductTagGroups
import app.productlist.data.SearchProduct
import com.torlanix.data.model.search.SearchPriceRange

data class SearchProductResultWrapper(
    val dataList: List<SearchProduct>,
    val paging: Paging,
    val priceRange: SearchPriceRange,
    val provider: String,
    val productTagGroups: ProductTagGroups
)
