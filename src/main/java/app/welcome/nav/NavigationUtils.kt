package app.welcome.nav

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.module.call.PhoneCall
import app.urlparse.CollectionUtils

/** Routes to fragments by class, hosted by ContentFragmentHolderActivity. */
object NavigationUtils {
    /**
     * Static for Java callers; args may be null and is passed on as it is.
     */
    @JvmStatic
    fun createFragmentRoute(fragmentClass: Class<out Fragment>, args: Bundle?): PhoneCall =
        CollectionUtils.openFragmentClass(fragmentClass, args)
}
