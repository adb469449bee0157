/*
 * Tags router logs "NyRouter" but discards every debug and warning message it receives.
 */
package app.router.log

class NyRouterLogger : RouterLogger {

    override val tag: String = "NyRouter"

    override fun logDebug(tag: String, message: String?) {
        // do nothing
    }

    override fun logWarning(tag: String, message: String?) {
        // do nothing
    }
}
