/*
 * Feeds the interceptor names held by NyRouterEngine's interceptor service into a given
 * InterceptorRegistrar through a GroupLoader.
 */
package app.router2

import app.core.router.NyRouterEngine
import app.router.nav.InterceptorRegistrar

internal object GroupInitializer : (InterceptorRegistrar) -> Unit {
    override fun invoke(group: InterceptorRegistrar) {
        GroupLoader(group)(NyRouterEngine.routerService.interceptorService.names)
    }
}
