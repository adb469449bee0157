/*
 * Declares an empty class with no members, state or behavior.
 */
package com.torlanix.nineyirouter

class ExternalDestination
