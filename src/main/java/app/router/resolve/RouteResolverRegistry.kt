package app.router.resolve

import com.torlanix.nineyirouter.service.RegexUrlDeterminer

internal class RouteResolverRegistry {

    private val regexUrlDeterminer = RegexUrlDeterminer()
    /**
     * The URL resolvers are fixed at construction; only resolvers is mutable.
     */
    val urlResolvers: List<RouteResolver<String>> = listOf(regexUrlDeterminer)

    val resolvers: MutableList<RouteResolver<*>> = mutableListOf()
}
