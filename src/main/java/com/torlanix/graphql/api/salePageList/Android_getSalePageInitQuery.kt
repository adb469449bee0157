/*
 * Sends every constructor value as a variable of Android_getSalePageInit. Input values left absent
 * are not sent, while shopId, categoryId, startIndex and fetchCount always are. The answer reuses
 * the search query's Product and TagGroups types, so changes to those types affect this answer
 * too.
 */
package com.torlanix.graphql.api.salePageList

import com.apollographql.apollo.api.Input
import com.torlanix.graphql.api.GraphQLQuery
import com.torlanix.graphql.api.search.Android_searchProductsQuery
import com.torlanix.graphql.api.type.ItemTagFilter

/** The first page of a category's sale pages, narrowed to the item tags, with its tag groups when asked. */
class Android_getSalePageInitQuery(
    val shopId: Int,
    val categoryId: Int,
    val orderBy: Input<String>,
    val isCuratorable: Input<Boolean>,
    val startIndex: Int,
    val fetchCount: Int,
    val categoryCode: Input<String>,
    val tagId: Input<String>,
    val tagFilters: Input<List<String>>,
    val filter: Input<String>,
    val itemTagFilters: Input<List<ItemTagFilter>>,
    val isShowTags: Input<Boolean>
) : GraphQLQuery<Android_getSalePageInitQuery.Data>("Android_getSalePageInit", Data::class.java) {

    data class Data(val salePageList: SalePageList?)

    /**
     * salePages and productTagGroups may be null, while totalSize is always present as a number.
     */
    data class SalePageList(
        val salePages: List<Android_searchProductsQuery.Product>?,
        val totalSize: Int,
        val productTagGroups: Android_searchProductsQuery.TagGroups?
    )
}
