/*
 * Lets an interceptor source copy its interceptors into a map and its names into a list.
 */
package app.router.nav

import com.torlanix.nineyirouter.airport.RouteInterceptor

interface InterceptorRegistrar {

    fun addInterceptors(interceptorsMap: MutableMap<String, RouteInterceptor>)

    fun addInterceptorNames(interceptorNames: MutableList<String>)
}
