package app.router2

import app.router.nav.InterceptorRegistrar

/**
 * Adds a list of interceptor names to the wrapped registrar.
 */
internal class GroupLoader(val group: InterceptorRegistrar) : (List<String>) -> Unit {
    override fun invoke(list: List<String>) {
        group.addInterceptorNames(list)
    }
}
