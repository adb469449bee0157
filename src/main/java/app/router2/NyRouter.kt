/*
 * Resolves navigation targets to RouteMeta through a lazily created Router singleton. Every entry
 * point fetches that singleton first, so each call throws InitException while initialized is
 * false. Lookups use NyRouterEngine's route table, nav registry or determiner service, and some of
 * them need the engine's context. resolveStringRes and resolvePath fall back to a shared
 * UNKNOWN-typed route instead of null, while resolve may return null. The companion functions
 * forward to RouterApi.
 */
package app.router2

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.annotation.XmlRes
import app.core.router.NyRouterEngine
import app.router.nav.NyRouter as NavRouteRegistry
import app.router.nav.RouteTableLoader
import app.router.nav.RouteType
import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.exception.InitException

class Router private constructor() {
    /**
     * This fallback is returned by resolveStringRes and resolvePath whenever no route is found.
     * There is one per Router, so callers get the same object each time.
     */
    private val defaultRoute = RouteMeta(RouteType.UNKNOWN, "", 0, Bundle(), listOf(), listOf(), null)

    /**
     * Entry points that go through the [Router] singleton.
     */
    object RouterApi {

        fun getInstance(): Router {
            if (!initialized) {
                throw InitException("ARouter::Init::Invoke init(context) first!")
            }

            // The lock on the Router class stops concurrent first calls from creating two
            // instances. It is taken on every call, not only the first.
            return synchronized(Router::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = Router()
                }
                INSTANCE as Router
            }
        }

        fun navigateToGraph(@XmlRes xmlRes: Int) {
            getInstance().apply {
                NavRouteRegistry.getNavInflater()
                    .load(xmlRes, RouteTableLoader)
            }
        }

        fun resolveStringRes(@StringRes stringId: Int): RouteMeta {
            val router = getInstance()
            NyRouterEngine.getInstance()
            val appContext = NyRouterEngine.context
            return if (appContext == null) {
                router.defaultRoute
            } else {
                val path = appContext.getString(stringId)
                if (path == null) {
                    router.defaultRoute
                } else {
                    // The text of the string resource is used as the path key into the nav route
                    // registry.
                    NavRouteRegistry.getRouteMeta(path) ?: router.defaultRoute
                }
            }
        }

        fun resolvePath(path: String): RouteMeta {
            val router = getInstance()
            // The engine's own route table is tried first, and only a miss reaches the determiner
            // service. There requireNotNull throws IllegalArgumentException if the engine has no
            // context.
            val route = NyRouterEngine.getInstance().findRoute(path)
            return if (route != null) {
                route
            } else {
                NyRouterEngine.getInstance()
                NyRouterEngine.routerService.determinerService.resolvePath(path, requireNotNull(NyRouterEngine.context)) ?: router.defaultRoute
            }
        }
    }

    companion object {
        @Volatile
        var INSTANCE: Router? = null

        @Volatile
        var initialized: Boolean = false

        @JvmStatic
        fun <T> resolve(target: T): RouteMeta? {
            RouterApi.getInstance()
            NyRouterEngine.getInstance()
            return NyRouterEngine.routerService.determinerService.resolve(target, requireNotNull(NyRouterEngine.context))
        }

        fun resolveStringRes(@StringRes stringId: Int): RouteMeta = RouterApi.resolveStringRes(stringId)

        fun resolvePath(path: String): RouteMeta = RouterApi.resolvePath(path)
    }
}
