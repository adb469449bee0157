/*
 * Sends shopId, keyword and options to Android_searchFilters. Leaving options absent drops it from
 * the variables.
 */
package com.torlanix.graphql.api.search

import app.search.model.PayAndShippingItem
import com.apollographql.apollo.api.Input
import com.torlanix.graphql.api.GraphQLQuery
import com.torlanix.graphql.api.type.SearchQueryOptions

/** The filters a keyword's search offers: categories, pay types and shipping types. */
class Android_searchFiltersQuery(val shopId: Int, val keyword: String, val options: Input<SearchQueryOptions>) :
    GraphQLQuery<Android_searchFiltersQuery.Data>("Android_searchFilters", Data::class.java) {

    data class Data(val searchFilters: SearchFilters?)

    data class SearchFilters(
        val categories: List<CategoryNode>?,
        val payTypes: List<PayAndShippingItem>?,
        val shippingTypes: List<PayAndShippingItem>?
    )

    /**
     * Categories form a tree through children, which may be null, so walking it needs a null check
     * at every level.
     */
    data class CategoryNode(val id: Int, val name: String, val children: List<CategoryNode>?)
}
