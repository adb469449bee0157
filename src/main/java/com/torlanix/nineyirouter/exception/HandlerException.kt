/*
 * Declares an unchecked exception type built from a message string alone.
 */
package com.torlanix.nineyirouter.exception

class HandlerException(message: String) : RuntimeException(message)
