/*
 * Singleton navigation entry point whose shared state lives in the companion. routerService must
 * be assigned before resolvePath or navigate, because lateinit access throws otherwise. appContext
 * serves as the fallback context. resolvePath first tries NyRouter's table and then the determiner
 * service. navigate collects interceptors, runs them through the interceptor service with an
 * observer, and on arrival dispatches the route to its handler.
 */
package app.router2

import android.content.Context
import android.text.TextUtils
import app.image.dialog.BundleUtils
import app.router.log.NyRouterLogger
import app.router.log.RouterLogger
import app.router.nav.NyRouter
import app.router.nav.RouteType
import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor
import com.torlanix.nineyirouter.exception.HandlerException

@Suppress("UNCHECKED_CAST")
class Router2 {

    companion object {
        @Volatile
        private var instance: Router2? = null
        lateinit var routerService: RouterService
        var appContext: Context? = null
        var logger: RouterLogger = NyRouterLogger()
        @Volatile
        var initialized: Boolean = false

        val context: Context? get() = appContext

        /**
         * Double-checked locking on the volatile instance ensures only one Router2 is ever
         * created.
         */
        @JvmStatic
        fun getInstance(): Router2 = instance ?: synchronized(this) { instance ?: Router2().also { instance = it } }

        @JvmStatic
        fun builder(): Router2 = getInstance()
    }

    /**
     * The determiner fallback needs appContext; if it is null, requireNotNull throws
     * IllegalArgumentException.
     */
    fun resolvePath(path: String): RouteMeta? =
        findRoute(path) ?: routerService.determinerService.resolvePath(path, requireNotNull(appContext))

    fun findRoute(path: String): RouteMeta? {
        // An empty path throws HandlerException instead of returning null.
        if (TextUtils.isEmpty(path)) {
            throw HandlerException("Parameter is invalid!")
        } else {
            return NyRouter.getRouteMeta(path)
        }
    }

    /**
     * All three concrete types invoke handler.navigate in the same way and report success through
     * onRouteSuccess. A null handler or UNKNOWN type does nothing, and the method always returns
     * null.
     */
    private fun handleRoute(route: RouteMeta, context: Context, routeLifecycleListener: RouteLifecycleListener?): Any? {
        when (route.type) {
            RouteType.UNKNOWN -> null
            RouteType.EXTERNAL -> {
                route.handler?.navigate(
                    route,
                    context,
                    onArrive = {
                        routeLifecycleListener?.onRouteSuccess(it)
                    }
                )
            }
            RouteType.FRAGMENT -> {
                route.handler?.navigate(
                    route,
                    context,
                    onArrive = {
                        routeLifecycleListener?.onRouteSuccess(it)
                    }
                )
            }
            RouteType.ACTIVITY -> {
                route.handler?.navigate(
                    route,
                    context,
                    onArrive = {
                        routeLifecycleListener?.onRouteSuccess(it)
                    }
                )
            }
        }
        return null
    }

    fun navigate(context: Context?, route: RouteMeta, routeLifecycleListener: RouteLifecycleListener?): Any? {
        // An explicit context wins, then appContext; with neither, navigation throws before any
        // interceptor runs.
        val currentContext = context ?: appContext ?: throw IllegalArgumentException("Required value was null.")
        route.context = currentContext

        val observer = object : RouteObserver {
            override fun onEnter(route: RouteMeta, interceptor: RouteInterceptor) {
                routeLifecycleListener?.onInterceptorAdded(route, interceptor)
            }

            override fun shouldIntercept(route: RouteMeta, interceptor: RouteInterceptor): Boolean {
                // Without a listener, every interceptor is allowed to run.
                return routeLifecycleListener?.hasInterceptor(route, interceptor) ?: true
            }

            override fun onIntercept(route: RouteMeta, interceptor: RouteInterceptor) {
                routeLifecycleListener?.onInterceptorRemoved(route, interceptor)
            }

            override fun onArrive(route: RouteMeta) {
                // The target is resolved lazily, only when no handler is attached yet.
                if (route.handler == null) {
                    route.resolveTarget()
                }
                handleRoute(route, currentContext, routeLifecycleListener)
            }

            override fun onError(exception: Throwable) {
                // A failure from any interceptor or handler is reported through onRouteFailure and
                // only logged as a warning; nothing is rethrown to the caller.
                routeLifecycleListener?.onRouteFailure(route)
                BundleUtils.logWarning(
                    logger,
                    message = "Navigation failed, termination by interceptor : " + exception.message
                )
            }
        }

        val interceptorChain = routerService.interceptorService
        val interceptors = interceptorChain.names.map { interceptorChain.loadInterceptor(it) }
        val secondaryInterceptors = route.routeOptions.interceptors
        val routeInterceptors = route.destInterceptors.map { interceptorChain.loadInterceptor(it) }

        // Order is global interceptors, then per-call options, then the destination's own names.
        // The plus creates a new list.
        val finalInterceptors = interceptors + secondaryInterceptors + routeInterceptors
        // Clearing after copying makes per-call interceptors apply to one navigation only, without
        // affecting finalInterceptors.
        secondaryInterceptors.clear()
        try {
            // With no interceptors, the chain is skipped and the route is handled directly.
            if (finalInterceptors.isEmpty()) {
                observer.onArrive(route)
            } else {
                interceptorChain.proceed(0, route, finalInterceptors, observer)
            }
        } catch (exception: Exception) {
            observer.onError(exception)
        }
        return null
    }
}
