package app.core.router

/**
 * The routing engine is [app.router2.Router2].
 */
typealias NyRouterEngine = app.router2.Router2
