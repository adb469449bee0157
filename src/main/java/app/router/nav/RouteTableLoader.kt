/*
 * Function object that asks a registrar to fill NyRouter's shared route map.
 */
package app.router.nav

object RouteTableLoader : (RouteMapRegistrar) -> Unit {

	override fun invoke(routeMapRegistrar: RouteMapRegistrar) {

		routeMapRegistrar.addRoutes(NyRouter.getRouteMap())
	}
}
