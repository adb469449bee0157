package com.torlanix.nineyirouter.exception

/**
 * Unchecked, so callers are not forced to catch it.
 */
class InitException(m: String) : RuntimeException(m)
