package app.welcome.base.ui.route

import android.os.Bundle
import app.module.call.PhoneCall
import app.urlparse.CollectionUtils

/** Routes to fragments named by class name, hosted by ContentFragmentHolderActivity. */
object FragmentRoutes {
    /**
     * Delegates to CollectionUtils.openFragment, and args may be null.
     */
    @JvmStatic
    fun createRoute(className: String, args: Bundle?): PhoneCall = CollectionUtils.openFragment(className, args)
}
