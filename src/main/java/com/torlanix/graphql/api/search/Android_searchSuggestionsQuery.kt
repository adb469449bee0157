package com.torlanix.graphql.api.search

import com.torlanix.graphql.api.GraphQLQuery

/** The completions the shop suggests for a typed keyword. */
class Android_searchSuggestionsQuery(val shopId: Int, val keyword: String) :
    GraphQLQuery<Android_searchSuggestionsQuery.Data>("Android_searchSuggestions", Data::class.java) {

    data class Data(val suggestions: List<String>?)
}
