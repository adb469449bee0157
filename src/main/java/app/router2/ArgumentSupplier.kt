/*
 * Builds a RouteArgument on demand from the handler's resources, attributes and routing id via
 * readArgument, recycling the attribute array afterwards.
 */
package app.router2

import com.torlanix.nineyirouter.routeargs.RouteArgument

class ArgumentSupplier(
    val scope: ArgumentTagHandler
) : () -> RouteArgument {

    override fun invoke(): RouteArgument {
        val (loader, _, _, res, attrs, routingId) = scope
        val a = res.obtainAttributes(attrs, RouteStyleable.NyRouteArgs)
        val argument = loader.readArgument(a, res, routingId)
        a.recycle()
        return argument
    }
}
