/*
 * Registrar that copies its prebuilt destination map into the map passed to addRoutes, replacing
 * entries that share a name.
 */
package app.router2

import app.router.nav.RouteMapRegistrar

class AtlasLoader(
    private val atlas: MutableMap<String, RouteStored>
) : RouteMapRegistrar {

    override fun addRoutes(atlas: MutableMap<String, RouteStored>) {
        atlas += this.atlas
    }
}
