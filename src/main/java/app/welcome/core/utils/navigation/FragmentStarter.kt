package app.welcome.core.utils.navigation

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Shows [fragment] in the activity's [containerId], as [mode] says, under [tag]. */
class FragmentStarter {
    var fragment: Fragment? = null
    var mode: Mode = Mode.AddStack
    var tag: String? = null
    var containerId: Int = 0

    enum class Mode {
        /** Put in place of what the container shows, on the back stack, so back returns to it and resumes it. */
        AddStack,
    }

    fun start(activity: Activity?) {
        // With no FragmentActivity or no fragment set, this returns without error.
        val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        val fragment = fragment ?: return
        when (mode) {
            // The back-stack entry is named by tag too. containerId must be set first, because
            // replace refuses 0.
            Mode.AddStack -> manager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit()
        }
    }
}
