/*
 * Carries the main tab and sub-tab for the coupon main activity. They are rebuilt from the Bundle
 * that buildCouponMainRoute fills under the same two keys.
 */
package app.nav.args

import android.os.Bundle
import app.core.common.util.bundle.getValue
import app.core.router.nav.NavArgs

class CouponMainActivityArgs(
    val mainTab: String?,
    val subTab: String?,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(args: Bundle): CouponMainActivityArgs {
            // Sets this class's loader on the Bundle before reading, so values whose classes come
            // from this app can be unmarshalled.
            args.setClassLoader(CouponMainActivityArgs::class.java.classLoader)
            // mainTab is checked first, so a bundle missing both keys reports mainTab. Each key
            // must exist, but only presence is tested.
            return if (args.containsKey("mainTab")) {
                val mainTab = args.getValue<String>("mainTab")
                if (args.containsKey("subTab")) {
                    val subTab = args.getValue<String>("subTab")
                    CouponMainActivityArgs(mainTab, subTab)
                } else {
                    throw IllegalArgumentException("required argument subTab is missing ")
                }
            } else {
                throw IllegalArgumentException("required argument mainTab is missing ")
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CouponMainActivityArgs) return false
        return mainTab == other.mainTab && subTab == other.subTab
    }

    override fun hashCode(): Int {
        var result = mainTab.hashCode()
        // Uses the usual 31-multiplier combine, and null hashes as 0. For example, mainTab null
        // and subTab "a" give 31*0+97 = 97.
        result = 31 * result + subTab.hashCode()
        return result
    }

    override fun toString(): String {
        return "CouponMainActivityArgs(mainTab=$mainTab, subTab=$subTab)"
    }
}
