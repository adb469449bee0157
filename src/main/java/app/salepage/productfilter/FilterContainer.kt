package app.salepage.productfilter

import com.torlanix.graphql.api.salePageList.Android_getSalePageInitQuery
import productfilter.itemgroup.ItemGroup

/**
 * The sale-page list screen as the filter sheet reads it: what its list shows, so further tags can
 * be asked for with the same query.
 */
interface FilterContainer {
    val additionalTags: AdditionalTags
    val shopId: Int
    val categoryId: Int
    val salePageSortInfo: SalePageSortInfo?
    val tagId: String?
    val tagFilterList: List<String>?

    /** The tag groups an answer holds. */
    fun getProductList(response: Android_getSalePageInitQuery.Data): List<ItemGroup>

    /** Tags the screen already holds; with [isOverride] they are used instead of asking again. */
    data class AdditionalTags(val isOverride: Boolean = false, val additionalProductTags: List<ItemGroup> = emptyList())

    data class SalePageSortInfo(val orderType: String?)
}
