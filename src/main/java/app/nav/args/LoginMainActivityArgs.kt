/*
 * Carries the route to open after login and rebuilds it from a navigation Bundle. Equality and
 * hashing follow RouteMeta's own equals and hashCode.
 */
package app.nav.args

import android.os.Bundle
import app.core.common.util.bundle.getValue
import app.core.router.nav.NavArgs
import com.torlanix.nineyirouter.RouteMeta

class LoginMainActivityArgs(
    val afterDestination: RouteMeta? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(args: Bundle): LoginMainActivityArgs {
            args.setClassLoader(LoginMainActivityArgs::class.java.classLoader)
            // The lookup key is "afterfDestination", not the property name. Whoever fills the
            // bundle must write that exact key, or fromBundle throws.
            return if (args.containsKey("afterfDestination")) {
                val afterDestination = args.getValue<RouteMeta>("afterfDestination")
                LoginMainActivityArgs(afterDestination)
            } else {
                throw IllegalArgumentException("required argument afterfDestination is missing ")
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginMainActivityArgs) return false
        return afterDestination == other.afterDestination
    }

    override fun hashCode(): Int {
        // A null destination hashes to 0.
        return afterDestination.hashCode()
    }

    override fun toString(): String {
        return "LoginMainActivityArgs(afterfDestination=$afterDestination)"
    }
}
