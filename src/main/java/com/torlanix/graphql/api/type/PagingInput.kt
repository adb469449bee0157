package com.torlanix.graphql.api.type

import com.apollographql.apollo.api.Input

/** A page request: how many items, from which offset. */
class PagingInput(val count: Input<Int>, val cursor: Int)
