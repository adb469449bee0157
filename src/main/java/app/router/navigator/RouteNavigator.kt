/*
 * Contract for starting a resolved route from a context, with an optional callback for arrival.
 */
package app.router.navigator

import android.content.Context
import com.torlanix.nineyirouter.RouteMeta

interface RouteNavigator {

    fun navigate(route: RouteMeta, context: Context, onArrive: ((RouteMeta) -> Unit)?)
}
