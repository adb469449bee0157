/*
 * Carries an optional route to open at once from the main activity and rebuilds it from a
 * navigation Bundle. The key must be present even when its value is null, or fromBundle throws.
 */
package app.nav.args

import android.os.Bundle
import app.core.common.util.bundle.getValue
import app.core.router.nav.NavArgs
import com.torlanix.nineyirouter.RouteMeta

class MainActivityArgs(
    val instantDestination: RouteMeta? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(args: Bundle): MainActivityArgs {
            // Sets this class's loader first, so app classes such as the RouteMeta read below
            // resolve against it.
            args.setClassLoader(MainActivityArgs::class.java.classLoader)
            return if (args.containsKey("instantDestination")) {
                val instantDestination = args.getValue<RouteMeta>("instantDestination")
                MainActivityArgs(instantDestination)
            } else {
                throw IllegalArgumentException("required argument instantDestination is missing ")
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MainActivityArgs) return false
        // Two instances are equal only when RouteMeta.equals holds or both destinations are null.
        return instantDestination == other.instantDestination
    }

    override fun hashCode(): Int {
        return instantDestination.hashCode()
    }

    override fun toString(): String {
        return "MainActivityArgs(instantDestination=$instantDestination)"
    }
}
