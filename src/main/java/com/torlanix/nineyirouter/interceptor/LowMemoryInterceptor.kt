package com.torlanix.nineyirouter.interceptor

import com.torlanix.nineyirouter.RouteMeta

/**
 * The global interceptor the interceptor XML names; it lets its green pages (route names) through
 * unchecked, so the page it falls back to can open.
 */
class LowMemoryInterceptor(private val greenPages: List<String>) : GlobalInterceptor() {

    /**
     * A green page returns false at once, because && skips the parent's check.
     */
    override fun checkBeforeStart(route: RouteMeta, beforeStart: (RouteMeta) -> Boolean): Boolean =
        route.name !in greenPages && super.checkBeforeStart(route, beforeStart)
}
