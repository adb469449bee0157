/*
 * Lets a route source fill a caller-owned map of string keys to stored routes.
 */
package app.router.nav

import app.router2.RouteStored

interface RouteMapRegistrar {

    fun addRoutes(cluster: MutableMap<String, RouteStored>)
}
