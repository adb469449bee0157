/*
 * Builds a route's argument Bundle on demand. The URL source processes the matcher first, then
 * each required argument it left out is bound from the matcher's regex group of the same name.
 */
package app.router.resolve

import android.os.Bundle
import app.router.log.findGroup

class RouteBundleBuilder(
    private val request: RouteMatchConfigurer,
) : () -> Bundle {

    override fun invoke(): Bundle {
        val argsBundle = request.source.process(request.matcher)
        request.matcher?.let { matcher ->
            request.meta.argsRequired.forEach { routingArgument ->
                val argName = routingArgument.argName
                // Values put by the source win. When no group matches, findGroup passes null to
                // bindArgument.
                if (!argsBundle.containsKey(argName)) {
                    routingArgument.bindArgument(argsBundle, matcher.findGroup(argName))
                }
            }
        }
        return argsBundle
    }
}
