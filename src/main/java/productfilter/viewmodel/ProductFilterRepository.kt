/*
 * Data source contract: loads the filter list, extends it for one group, derives filter state from
 * a list, and resets itself.
 */
package productfilter.viewmodel

import productfilter.tagwrapper.TagListItem as ProductFilterWrapper

interface ProductFilterRepository {
    suspend fun fetchProducts(): List<ProductFilterWrapper>?

    suspend fun fetchMoreFilterList(
        tags: List<ProductFilterWrapper>,
        groupId: String
    ): List<ProductFilterWrapper>?

    fun buildFilterState(wrappers: List<ProductFilterWrapper>): FilterState

    fun reset()
}
