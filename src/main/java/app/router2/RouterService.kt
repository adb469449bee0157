/*
 * Bundles the interceptor chain and the route resolver registry together.
 */
package app.router2

import app.router.chain.InterceptorChain
import app.router.resolve.RouteResolverRegistry

data class RouterService(
    val interceptorService: InterceptorChain,
    val determinerService: RouteResolverRegistry,
)
