package com.torlanix.graphql.api.type

import com.apollographql.apollo.api.Input

/** One product tag a search is narrowed to. */
class ItemTagFilter(val groupId: Input<String>, val tagId: Input<String>)
