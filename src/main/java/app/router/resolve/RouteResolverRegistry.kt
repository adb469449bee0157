/*
 * Holds the URL resolvers, starting with a regex determiner, plus the typed resolvers. For a path
 * or a target it picks the first match in list order.
 */
package app.router.resolve

import android.content.Context
import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.service.RegexUrlDeterminer

class RouteResolverRegistry {

    val regexUrlDeterminer = RegexUrlDeterminer()
    /**
     * The URL resolvers, tried in order; the determiners from XML are put ahead of the regex hooks.
     */
    val urlResolvers: MutableList<RouteResolver<String>> = mutableListOf(regexUrlDeterminer)

    val resolvers: MutableList<RouteResolver<*>> = mutableListOf()

    /**
     * Only the first matching resolver builds. If it returns null, later resolvers are not tried.
     */
    fun resolvePath(path: String, context: Context): RouteMeta? =
        urlResolvers.firstOrNull { it.matches(path) }?.buildRouteMeta(path, context)

    /**
     * The cast rests on the isInstance filter above. A null target matches no class and yields
     * null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(target: T, context: Context): RouteMeta? = resolvers
        .filter { it.getTargetClass().isInstance(target) }
        .map { it as RouteResolver<T> }
        .firstOrNull { it.matches(target) }
        ?.buildRouteMeta(target, context)
}
