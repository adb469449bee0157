package com.torlanix.graphql.api

import java.lang.reflect.Type

/**
 * A GraphQL operation: its name, and its own fields as the variables (an absent
 * `com.apollographql.apollo.api.Input` is left out). The answer's `data` is read as [dataType].
 */
abstract class GraphQLQuery<D>(
    @Transient val operationName: String,
    @Transient val dataType: Type,
)

/** The answer held errors. */
class GraphQLException(message: String) : RuntimeException(message)
