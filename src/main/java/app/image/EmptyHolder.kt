/*
 * Declares an open class with no members, usable only as a base type.
 */
package app.image

open class EmptyHolder
