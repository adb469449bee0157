package com.torlanix.base.views.appcompat

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.welcome.analytics.Analytics
import com.torlanix.R

/**
 * A screen with a title: in the host activity's action bar, or on a toolbar — its own
 * ([initToolbar]) or else the hosting activity's `R.id.toolbar`.
 */
open class ActionBarFragment : Fragment() {

    /**
     * Until initToolbar sets one, each read looks up the host's R.id.toolbar. It is null when
     * detached.
     */
    var toolbar: Toolbar? = null
        get() = field ?: activity?.findViewById(R.id.toolbar)

    @JvmField
    val titleHelper = TitleHelper()

    /**
     * Changes nothing unless the host is an AppCompatActivity with an action bar.
     */
    fun setActionBarTitle(title: String?) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    fun initToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
    }

    fun setActionBarTitle(titleRes: Int) {
        titleHelper.setTitle(getString(titleRes), toolbar)
    }

    /** Tells the analytics that the screen [screenName] shows. */
    fun trackScreenName(screenName: String) {
        Analytics.trackScreen(screenName)
    }
}
