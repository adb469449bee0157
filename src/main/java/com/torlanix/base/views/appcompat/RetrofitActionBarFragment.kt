package com.torlanix.base.views.appcompat

import androidx.appcompat.app.AppCompatActivity
import com.torlanix.base.rx.CompositeDisposableHelper

/** An [ActionBarFragment] whose screen loads from the shop server; its server calls end with it. */
open class RetrofitActionBarFragment : ActionBarFragment() {
    @JvmField
    val mCompositeDisposableHelper = CompositeDisposableHelper()

    /** Shows [titleRes] in the activity's toolbar. */
    fun setTitle(titleRes: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(titleRes)
    }

    override fun onDestroy() {
        mCompositeDisposableHelper.clear()
        super.onDestroy()
    }
}
