package com.torlanix.base.views.appcompat

import androidx.appcompat.app.AppCompatActivity
import app.welcome.analytics.Analytics
import com.torlanix.base.rx.CompositeDisposableHelper
import com.torlanix.core.utils.ui.ElevationLevel
import io.reactivex.disposables.Disposable

/** An [ActionBarFragment] whose screen loads from the shop server; its server calls end with it. */
open class RetrofitActionBarFragment : ActionBarFragment() {
    @JvmField
    val mCompositeDisposableHelper = CompositeDisposableHelper()

    /** Shows [titleRes] in the activity's toolbar. */
    fun setTitle(titleRes: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(titleRes)
    }

    /**
     * A call added here runs until the fragment is destroyed, not just until its view goes.
     */
    fun addDisposable(disposable: Disposable) = mCompositeDisposableHelper.add(disposable)

    /** Reports the screen's name to analytics. */
    fun setScreenName(name: String) = Analytics.sendGaScreen(name)

    /** The screen's elevation level. */
    open fun getElevationLevel(): ElevationLevel = ElevationLevel.LevelZero

    override fun onDestroy() {
        // Cleared before super, so pending calls stop before the fragment is torn down. clear also
        // leaves the helper usable if the fragment is reused.
        mCompositeDisposableHelper.clear()
        super.onDestroy()
    }
}
