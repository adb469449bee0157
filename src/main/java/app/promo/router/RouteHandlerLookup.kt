/*
 * findHandler returns the first entry in handlers that is a RouteHandler and supports the type, or
 * null if none does.
 */
package app.promo.router

import app.shop.base.data.layout.LayoutTargetType as NavigationType

interface RouteHandlerLookup {

    companion object {

        fun findHandler(type: NavigationType): RouteHandler? {
            return handlers.firstOrNull { it is RouteHandler && it.supportsType(type) } as RouteHandler?
        }
    }
}
