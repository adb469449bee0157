/*
 * Runs a route through a list of interceptors one index at a time, recursing on each step. For
 * each interceptor it wraps the caller's RouteObserver so that enter, intercept checks, intercept
 * reports and errors pass straight through, while onArrive moves on to the next index. Past the
 * last interceptor the caller's own onArrive fires, and loadInterceptor fills NyRouter's shared
 * interceptor map on demand.
 */
package app.router.chain

import app.router.nav.NyRouter
import app.router2.RouteObserver
import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor
import com.torlanix.nineyirouter.interceptor.GlobalInterceptor

/**
 * On this chain, you can use [RouteInterceptor] to interrupt the [Router] navigation intent.
 *
 * You can also set the interceptor sequence on this chain.
 *
 * #### If the RouteInterceptor.checkBeforeStart returns false, this interceptor will be skipped.
 */
class InterceptorChain {

    val names = mutableListOf<String>()

    /**
     * Take the destination interceptor chain.
     */
    fun proceed(
        index: Int,
        routeMeta: RouteMeta,
        interceptors: List<RouteInterceptor>,
        routeObserver: RouteObserver
    ) {

        // index < interceptor count.
        if (index < interceptors.size) {

            val willUse = interceptors[index]

            val requestHandler: RouteObserver = object : RouteObserver {

                override fun onEnter(route: RouteMeta, interceptor: RouteInterceptor) {
                    routeObserver.onEnter(route, interceptor)
                }

                override fun shouldIntercept(
                    route: RouteMeta,
                    interceptor: RouteInterceptor
                ): Boolean {

                    return routeObserver.shouldIntercept(route, interceptor)
                }

                override fun onIntercept(route: RouteMeta, interceptor: RouteInterceptor) {
                    routeObserver.onIntercept(route, interceptor)
                }

                override fun onArrive(route: RouteMeta) {
                    // Each arrival recurses, so the route an interceptor hands back, not the
                    // original, reaches the next interceptor; an index above the list size does
                    // nothing.
                    proceed(index + 1, route, interceptors, routeObserver)
                }

                override fun onError(exception: Throwable) {
                    routeObserver.onError(exception)
                }
            }

            // The lambda lets the interceptor consult the observer's shouldIntercept for this
            // interceptor before deciding.
            val shouldIntercept = willUse.checkBeforeStart(routeMeta) {
                requestHandler.shouldIntercept(routeMeta, willUse)
            }

            if (shouldIntercept) {
                willUse.intercept(routeMeta, requestHandler)
            } else {
                // A skipped interceptor is still reported through onIntercept, then the chain
                // moves on with the unchanged route.
                requestHandler.onIntercept(routeMeta, willUse)
                requestHandler.onArrive(routeMeta)
            }
        }// index == interceptor count.
        else if (index == interceptors.size) {
            routeObserver.onArrive(routeMeta)// Arrive cluster end.
        }
    }

    /**
     * Gets the interceptors.
     */
    fun loadInterceptor(name: String): RouteInterceptor {

        // A cache hit returns the stored instance; on a miss the name is loaded by reflection,
        // which needs a public no-argument constructor. Global interceptors throw here and are
        // never cached.
        return NyRouter.getInterceptorsMap()[name] ?: let {

            val interceptor =
                Class.forName(name).newInstance() as RouteInterceptor

            // Check interceptor is instance of [GlobalInterceptor]
            if (interceptor is GlobalInterceptor) {
                throw IllegalArgumentException("Destination interceptor should not be global")
            } else {
                NyRouter.getInterceptorsMap()[interceptor::class.java.name] = interceptor
                interceptor
            }
        }
    }
}
