package app.router2

import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor

/**
 * Callbacks over one navigation's life. A route ends in exactly one of onRouteSuccess,
 * onRouteFailure or onRouteCancel after onRouteStart.
 */
interface RouteLifecycleListener {
    /** navigation 成功路經某一 interceptor */
    fun onInterceptorAdded(meta: RouteMeta, interceptor: RouteInterceptor)

    /**
     * Reports whether the interceptor was already recorded for this meta.
     */
    fun hasInterceptor(meta: RouteMeta, interceptor: RouteInterceptor): Boolean

    /** navigation 取消某一 interceptor */
    fun onInterceptorRemoved(meta: RouteMeta, interceptor: RouteInterceptor)

    /** routeInfo 正式開始 */
    fun onRouteStart(meta: RouteMeta)

    /** routeInfo 成功路由 */
    fun onRouteSuccess(meta: RouteMeta)

    /** routeInfo 路由失敗 */
    fun onRouteFailure(meta: RouteMeta)

    /** routeInfo 開始但未成功路由即結束 */
    fun onRouteCancel(meta: RouteMeta)
}
