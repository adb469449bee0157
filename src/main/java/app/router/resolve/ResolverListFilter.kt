/*
 * A resolver predicate that accepts a resolver only if the given list contains it, compared by
 * equals.
 */
package app.router.resolve

class ResolverListFilter(
    private val resolvers: List<RouteResolver<*>>
) : (RouteResolver<*>) -> Boolean {

    override fun invoke(resolver: RouteResolver<*>): Boolean {
        return resolvers.contains(resolver)
    }
}
