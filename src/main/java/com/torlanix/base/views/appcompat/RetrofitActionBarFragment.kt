package com.torlanix.base.views.appcompat

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.torlanix.base.rx.CompositeDisposableHelper

/** A screen in the toolbar's activity whose server calls end with it. */
open class RetrofitActionBarFragment : Fragment() {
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
