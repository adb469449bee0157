/*
 * Splits determiners for the router's determiner service. Resolvers whose target class is String
 * are inserted at the front of urlResolvers, keeping their order. The input list, filtered in
 * place by ResolverListFilter, is then appended to resolvers.
 */
package app.router2

import app.router.resolve.ResolverListFilter
import app.router.resolve.RouteResolver
import app.urlparse.CollectionUtils

object DeterminerRegistrar: (List<Any>) -> Unit {

    override fun invoke(determiners: List<Any>) {
        with(Router2.routerService.determinerService) {
            // separate urlDeterminers from determiners
            val list = determiners.mapNotNull { it as? RouteResolver<*> }.filter { it.getTargetClass() == String::class.java }
            urlResolvers.addAll(0, list.map { it as RouteResolver<String> })
            // The input is cast to a mutable list and changed in place by removeIf, so the
            // caller's list is modified.
            this.resolvers.addAll((determiners as MutableList<RouteResolver<*>>).apply { CollectionUtils.removeIf(this,
                ResolverListFilter(list)
            ) })
        }
    }
}
