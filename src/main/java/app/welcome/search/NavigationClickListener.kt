package app.welcome.search

import android.view.View
import androidx.fragment.app.Fragment

/** The toolbar's navigation icon: leaves the search page. */
class NavigationClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Does nothing once the fragment is detached and has no activity.
        fragment.activity?.onBackPressed()
    }
}
