package com.torlanix.base.views.appcompat

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** A screen that sets its title in the host activity's action bar. */
open class ActionBarFragment : Fragment() {

    fun setActionBarTitle(title: String?) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    fun setActionBarTitle(titleRes: Int) {
        setActionBarTitle(getString(titleRes))
    }
}
