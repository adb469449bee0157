/*
 * Sends shopId, keyword, options and paging to Android_searchProducts. Options and paging are
 * always sent, but any absent Input fields inside them are left out. Product and TagGroups are
 * shared with the sale-page init query.
 */
package com.torlanix.graphql.api.search

import com.torlanix.graphql.api.GraphQLQuery
import com.torlanix.graphql.api.type.PagingInput
import com.torlanix.graphql.api.type.SearchQueryOptions

/** One page of the products a keyword finds, with the price range and tag groups of them all. */
class Android_searchProductsQuery(
    val shopId: Int,
    val keyword: String,
    val options: SearchQueryOptions,
    val paging: PagingInput
) : GraphQLQuery<Android_searchProductsQuery.Data>("Android_searchProducts", Data::class.java) {

    data class Data(val searchProducts: Result?)

    data class Result(
        val products: List<Product>?,
        val paging: Page?,
        val priceRange: PriceRange?,
        val provider: String?,
        val productTagGroups: TagGroups?
    )

    data class Product(val id: Int, val title: String?, val price: Double, val suggestPrice: Double, val picUrl: String?)

    data class Page(val cursor: Int, val count: Int, val total: Int)

    data class PriceRange(val min: Double, val max: Double)

    /**
     * areMoreTags appears both on the whole set and on each group, and groups and tags may each be
     * null.
     */
    data class TagGroups(val areMoreTags: Boolean, val groups: List<TagGroup>?)

    data class TagGroup(val groupId: String, val title: String?, val areMoreTags: Boolean, val tags: List<Tag>?)

    data class Tag(val id: String, val name: String?)
}
