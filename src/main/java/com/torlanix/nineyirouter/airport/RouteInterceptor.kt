package com.torlanix.nineyirouter.airport

import com.torlanix.nineyirouter.RouteMeta
import app.router2.RouteObserver

/**
 * Route life cycle for interception or other process.
 *
 * ## intercept
 * 若有 resource 要再建構後傳給後面，可實作 [intercept]。攔截處理若有要直接終止 route flow 的話，
 * 可以不呼叫 [RouteObserver] 的 [onArrive][RouteObserver.onArrive]。
 *
 * ## checkBeforeStart
 * 還沒進入到 destination 真正 start 前會預先呼叫的 method。
 */
abstract class RouteInterceptor {
    /**
     * Route destination flow 中間處理
     */
    abstract fun intercept(route: RouteMeta, callback: RouteObserver)

    /**
     * before destination route has been started.
     *
     * @param [route] 目標 destination RouteMeta.
     */
    open fun checkBeforeStart(route: RouteMeta, beforeStart: (RouteMeta) -> Boolean) =
        beforeStart(route)
}
