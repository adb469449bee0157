/*
 * Carries the optional sub-tab for the my-coupon tab and rebuilds it from a navigation Bundle.
 * Unlike CouponListTabFragmentArgs, the constructor has no null default, so callers pass subTab
 * explicitly.
 */
package app.nav.args

import android.os.Bundle
import app.core.common.util.bundle.getValue
import app.core.router.nav.NavArgs

class MyCouponTabFragmentArgs(
    val subTab: String?,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(args: Bundle): MyCouponTabFragmentArgs {
            args.setClassLoader(MyCouponTabFragmentArgs::class.java.classLoader)
            // A missing key throws IllegalArgumentException. Only the key's presence is checked,
            // not whether it holds a value.
            return if (args.containsKey("subTab")) {
                val subTab = args.getValue<String>("subTab")
                MyCouponTabFragmentArgs(subTab)
            } else {
                throw IllegalArgumentException("required argument subTab is missing ")
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyCouponTabFragmentArgs) return false
        return subTab == other.subTab
    }

    override fun hashCode(): Int {
        return subTab.hashCode()
    }

    override fun toString(): String {
        return "MyCouponTabFragmentArgs(subTab=$subTab)"
    }
}
