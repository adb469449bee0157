/*
 * Hands a fixed set of interceptors to a registrar caller.
 */
package app.router2

import app.router.nav.InterceptorRegistrar
import com.torlanix.nineyirouter.airport.RouteInterceptor

class StaticInterceptorSource(private val interceptors: Map<String, RouteInterceptor>) : InterceptorRegistrar {

    override fun addInterceptors(interceptorsMap: MutableMap<String, RouteInterceptor>) {
        // putAll replaces any entry already under the same name in the target map.
        interceptorsMap.putAll(interceptors)
    }

    override fun addInterceptorNames(keys: MutableList<String>) {
        keys.addAll(interceptors.keys)
    }
}
