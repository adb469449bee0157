/*
 * Declares a RuntimeException subclass built from a message alone, needing no throws declaration.
 */
package com.torlanix.nineyirouter.exception

class InitException(message: String) : RuntimeException(message)
