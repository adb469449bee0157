package com.torlanix.nineyirouter.exception

/**
 * Unchecked, so callers are not forced to catch it.
 */
class HandlerException(m: String) : RuntimeException(m)
