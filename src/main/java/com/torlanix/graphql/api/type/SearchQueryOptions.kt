package com.torlanix.graphql.api.type

import com.apollographql.apollo.api.Input

/** The options of a product search; an absent one is not sent. */
class SearchQueryOptions(
    val order: Input<String>,
    val categoryId: Input<Int>,
    val minPrice: Input<Double>,
    val maxPrice: Input<Double>,
    val payTypes: Input<String>,
    val shippingTypes: Input<String>,
    val scoreThreshold: Input<Double>,
    val isNewSearch: Input<Boolean>,
    val isAccurate: Input<Boolean>,
    val locationId: Input<Int>,
    val itemTags: Input<List<ItemTagFilter>>,
    val provider: Input<String>
)
