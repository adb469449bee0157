/*
 * Requests Android_hotKeywords for the given shopId; the answer's keyword list may be null.
 */
package com.torlanix.graphql.api.search

import com.torlanix.graphql.api.GraphQLQuery

/** The shop's hot search keywords. */
class Android_hotKeywordsQuery(val shopId: Int) :
    GraphQLQuery<Android_hotKeywordsQuery.Data>("Android_hotKeywords", Data::class.java) {

    data class Data(val hotKeywords: List<String>?)
}
