package com.torlanix.nineyirouter.utils

/**
 * Thrown when a route pattern's groups cannot be mapped to names on Android before O.
 */
class OldMatcherFindGroupException(message: String) : RuntimeException(message)
