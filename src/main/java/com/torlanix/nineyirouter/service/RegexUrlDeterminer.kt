package com.torlanix.nineyirouter.service

import android.content.Context
import android.net.Uri
import app.router.resolve.RouteMatchConfigurer
import app.router.resolve.RouteResolver
import app.router2.Router
import app.router2.UrlPathMeta
import com.torlanix.nineyirouter.RouteMeta

/**
 * Resolves a URL through the registered [UrlPathMeta] hooks: the first hook whose regex matches
 * the URL's whole path names the route, and its groups and process fill the route's arguments.
 */
class RegexUrlDeterminer : RouteResolver<String>() {

    val hooks = mutableListOf<UrlPathMeta>()

    /**
     * A URL that parses to no path is matched as a whole.
     */
    private fun pathOf(url: String): String = Uri.parse(url).path ?: url

    /**
     * Hook order matters: the first hook whose regex matches the whole path wins.
     */
    private fun findHook(url: String): UrlPathMeta? = hooks.firstOrNull { it.regex.matches(pathOf(url)) }

    override fun matches(target: String): Boolean = findHook(target) != null

    override fun getTargetClass(): Class<String> = String::class.java

    override fun buildRouteMeta(target: String, context: Context): RouteMeta? {
        val hook = findHook(target) ?: return null
        val route = Router.RouterApi.resolveStringRes(hook.stringId)
        // The path is taken the same way as in findHook, so the matcher sees the string the hook
        // matched.
        return route.configure(RouteMatchConfigurer(hook, hook.regex.toPattern().matcher(pathOf(target)), route))
    }
}
