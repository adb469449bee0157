/*
 * Holds the mutable options for one navigation: flags, animations, request code, arguments, a
 * lifecycle listener, interceptors and navigator callbacks.
 */
package app.router2

import android.os.Bundle
import app.router.navigator.ExternalNavigator
import app.router.navigator.FragmentNavigator
import com.torlanix.nineyirouter.airport.RouteInterceptor

data class RouteInfo(
    var flags: Int? = null,
    var enterAnim: Int = -1,
    var exitAnim: Int = -1,
    var requestCode: Int = -1,
    @JvmField
    var routeArgs: Bundle? = null,
    var callback: RouteLifecycleListener? = null,
) {

    fun setRouteArgs(bundle: Bundle) {
        this.routeArgs = bundle
    }

    fun setRouteArgsProvider(provider: () -> Bundle) {
        // The provider runs once, right away, and only the bundle it returns is stored.
        this.routeArgs = provider.invoke()
    }

    val interceptors: MutableList<RouteInterceptor> = mutableListOf()

    var onNavigate: ((FragmentNavigator) -> Unit)? = null

    @JvmField
    var onResult: ((ExternalNavigator) -> Unit)? = null

    fun setOnResult(action: ((ExternalNavigator) -> Unit)) {
        this.onResult = action
    }
}
