package app.search.model

import com.torlanix.graphql.api.search.Android_searchFiltersQuery
import io.reactivex.functions.Function

/** Turns the search filters answer into the categories and the pay and shipping types. */
object FiltersResponseMapper : Function<Android_searchFiltersQuery.Data, CategoryPayload> {
    override fun apply(data: Android_searchFiltersQuery.Data): CategoryPayload {
        val filters = data.searchFilters
        return CategoryPayload().apply {
            // Categories stay null when the answer has no filters. Children are mapped
            // recursively, and a null child list becomes empty.
            categories = filters?.categories?.map(::toCategory)
            // This is null when there are no filters. Null pay or shipping lists become empty.
            payAndShippingType = filters?.let { PayAndShippingType(it.payTypes.orEmpty(), it.shippingTypes.orEmpty()) }
        }
    }

    private fun toCategory(node: Android_searchFiltersQuery.CategoryNode): Category =
        Category(node.id, node.name, node.children.orEmpty().map(::toCategory))
}

/** A failed filters call leaves the filters empty. */
object FiltersErrorHandler : Function<Throwable, CategoryPayload> {
    /**
     * Any error yields an empty payload instead of passing the error on.
     */
    override fun apply(error: Throwable): CategoryPayload = CategoryPayload()
}
