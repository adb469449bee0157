/*
 * Describes a parsed route: its type, name, id, flags, animations and defaults, plus lists of
 * arguments and keys filled in as parsing goes on.
 */
package app.router2

import android.os.Bundle
import app.router.nav.RouteType
import com.torlanix.nineyirouter.ParentRouteTransInfo
import com.torlanix.nineyirouter.routeargs.RouteArgument

data class RouteStored(
    val type: RouteType,
    val name: String,
    val id: Int,
    val flags: Int?,
    val enterAnim: Int = -1,
    val exitAnim: Int = -1,
    val defaultArgs: Bundle = Bundle(),
) {
    /**
     * This is set only by parentargs on fragment routes and is otherwise null.
     */
    var parentInfo: ParentRouteTransInfo? = null
    val routeArgs = mutableListOf<RouteArgument>()

    val keys = mutableListOf<String>()
}
