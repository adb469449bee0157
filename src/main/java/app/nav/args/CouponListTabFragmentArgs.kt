/*
 * Carries the optional sub-tab for the coupon list tab and rebuilds it from a navigation Bundle.
 * Equality, hashing and the text form all depend on that one value.
 */
package app.nav.args

import android.os.Bundle
import app.core.common.util.bundle.getValue
import app.core.router.nav.NavArgs

class CouponListTabFragmentArgs(
    val subTab: String? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(args: Bundle): CouponListTabFragmentArgs {
            args.setClassLoader(CouponListTabFragmentArgs::class.java.classLoader)
            // Only the key's presence is checked, not whether it holds a value. A bundle without
            // the key throws rather than falling back to the null default.
            return if (args.containsKey("subTab")) {
                val subTab = args.getValue<String>("subTab")
                CouponListTabFragmentArgs(subTab)
            } else {
                throw IllegalArgumentException("required argument subTab is missing ")
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CouponListTabFragmentArgs) return false
        return subTab == other.subTab
    }

    override fun hashCode(): Int {
        return subTab.hashCode()
    }

    override fun toString(): String {
        return "CouponListTabFragmentArgs(subTab=$subTab)"
    }
}
