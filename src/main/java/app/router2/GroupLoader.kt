/*
 * Hands a list of names unchanged to the held InterceptorRegistrar through addInterceptorNames.
 */
package app.router2

import app.router.nav.InterceptorRegistrar

internal class GroupLoader(val group: InterceptorRegistrar) : (MutableList<String>) -> Unit {
    override fun invoke(list: MutableList<String>) {
        group.addInterceptorNames(list)
    }
}
