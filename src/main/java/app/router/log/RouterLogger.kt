/*
 * Logging contract for the router: a tag plus debug and warning sinks.
 */
package app.router.log

interface RouterLogger {
    val tag: String
    fun logDebug(tag: String, message: String?)
    fun logWarning(tag: String, message: String?)
}
