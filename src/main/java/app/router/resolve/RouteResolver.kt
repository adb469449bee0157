/*
 * Base class for resolvers of targets of type T. matches decides, buildRouteMeta converts, and
 * getTargetClass lets the registry filter by runtime type.
 */
package app.router.resolve

import android.content.Context
import com.torlanix.nineyirouter.RouteMeta

abstract class RouteResolver<T> {
    abstract fun buildRouteMeta(target: T, context: Context): RouteMeta?
    abstract fun matches(target: T): Boolean
    abstract fun getTargetClass(): Class<T>
}
