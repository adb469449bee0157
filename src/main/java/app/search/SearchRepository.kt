/*
 * Runs the search screens' GraphQL queries for the shop in AppConfig.shopId. Each call builds a
 * generated query, sends it through TorlaNixApiClient, maps the answer into app types and passes
 * it through onMain. The loaded flag and cachedItems are plain public state kept on this object
 * for the filter sheet.
 */
package app.search

import app.paging.Paging
import app.productfilter.viewmodel.ProductTagGroups
import app.productlist.data.SearchProduct
import app.search.model.QueryOptions
import app.search.model.SearchProductResultWrapper
import app.shop.base.config.AppConfig
import com.apollographql.apollo.api.Input
import com.torlanix.data.model.search.SearchPriceRange
import com.torlanix.graphql.api.search.Android_hotKeywordsQuery
import com.torlanix.graphql.api.search.Android_searchProductsQuery
import com.torlanix.graphql.api.search.Android_searchSuggestionsQuery
import com.torlanix.graphql.api.type.ItemTagFilter
import com.torlanix.graphql.api.type.PagingInput
import com.torlanix.graphql.api.type.SearchQueryOptions
import com.torlanix.retrofit.TorlaNixApiClient
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import productfilter.filteritem.ProductFilterItem
import productfilter.itemgroup.ItemGroup

/** The search screens' calls to the shop server; each answer arrives on the main thread. */
class SearchRepository {

    /** Whether the filter sheet's tag list is loaded for the current results; a new result page resets it. */
    var loaded = false

    /** The filter sheet's tag rows kept for the current results. */
    var cachedItems: List<Any> = emptyList()

    /**
     * A null keyword list from the server arrives as an empty list.
     */
    fun getHotKeywords(): Flowable<List<String>> =
        onMain(TorlaNixApiClient.query(Android_hotKeywordsQuery(AppConfig.shopId)).map { it.hotKeywords.orEmpty() })

    fun loadSuggestions(keyword: String): Flowable<List<String>> =
        onMain(TorlaNixApiClient.query(Android_searchSuggestionsQuery(AppConfig.shopId, keyword)).map { it.suggestions.orEmpty() })

    fun searchProducts(keyword: String, options: QueryOptions, paging: PagingInput): Flowable<SearchProductResultWrapper> {
        // The arguments are positional, so their order must follow the generated
        // SearchQueryOptions constructor. The last field is always left absent, and each selected
        // tag becomes an ItemTagFilter of its group id and tag id.
        val queryOptions = SearchQueryOptions(
            Input.optional(options.order?.orderType),
            Input.optional(options.shopCategoryId),
            Input.optional(options.minPrice),
            Input.optional(options.maxPrice),
            Input.optional(options.joinPayTypes()),
            Input.optional(options.joinShippingTypes()),
            Input.optional(options.scoreThreshold),
            Input.optional(options.isNewSearch),
            Input.optional(options.isPreciseSearch),
            Input.optional(options.locationId),
            Input.optional(options.selectedTags.map { ItemTagFilter(Input.optional(it.groupId), Input.optional(it.tagId)) }),
            Input.absent()
        )
        // shopId is read at each call, so a changed AppConfig.shopId applies to the next search.
        val query = Android_searchProductsQuery(AppConfig.shopId, keyword, queryOptions, paging)
        return onMain(TorlaNixApiClient.query(query).map { toWrapper(it.searchProducts) })
    }

    private fun toWrapper(result: Android_searchProductsQuery.Result?): SearchProductResultWrapper {
        val page = result?.paging
        val groups = result?.productTagGroups
        // A null result still yields a wrapper: no products, Paging(-1, 0, 0), a default
        // SearchPriceRange, an empty provider, and tag groups with no groups and areMoreTags
        // false. Null titles and names become empty strings.
        return SearchProductResultWrapper(
            result?.products.orEmpty().map { SearchProduct(it.id, it.title.orEmpty(), it.price, it.suggestPrice, it.picUrl) },
            if (page == null) Paging(-1, 0, 0) else Paging(page.cursor, page.count, page.total),
            result?.priceRange?.let { SearchPriceRange(it.min, it.max) } ?: SearchPriceRange(),
            result?.provider.orEmpty(),
            ProductTagGroups(groups?.areMoreTags ?: false, groups?.groups.orEmpty().map { group ->
                ItemGroup(group.groupId, group.title.orEmpty(), group.areMoreTags,
                    group.tags.orEmpty().map { ProductFilterItem(it.id, it.name.orEmpty()) })
            })
        )
    }

    /**
     * The request runs on the io scheduler, and its items and errors are delivered on the main
     * thread, so subscribers can touch views directly.
     */
    private fun <T> onMain(flowable: Flowable<T>): Flowable<T> =
        flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
