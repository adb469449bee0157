/*
 * Kinds of destination a route can name: activity, fragment, external or unknown.
 */
package app.router.nav

enum class RouteType {
    ACTIVITY, FRAGMENT, EXTERNAL, UNKNOWN
}
