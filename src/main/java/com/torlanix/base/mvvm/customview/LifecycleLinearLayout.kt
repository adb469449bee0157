/*
 * Gives a LinearLayout a lifecycle driven by its own view callbacks. A lazily made
 * ViewLifecycleOwner registers the layout itself as an observer, so subclasses react by overriding
 * DefaultLifecycleObserver methods. Attaching to a window sends ON_START and detaching sends
 * ON_DESTROY. Visibility and window focus both switch between ON_RESUME and ON_PAUSE. The
 * overrides are @CallSuper, so subclasses that skip super stop these events.
 */
package com.torlanix.base.mvvm.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import app.core.base.lifecycle.owner.ViewLifecycleOwner

abstract class LifecycleLinearLayout(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet),
    DefaultLifecycleObserver {

    /**
     * The owner, and the addObserver call, are created on first use, which is any callback below
     * or the first read of viewLifecycleOwner.
     */
    private val viewLifecycleOwnerLazy = lazy { ViewLifecycleOwner().also { it.lifecycle.addObserver(this) } }

    @CallSuper
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewLifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewLifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    @CallSuper
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only VISIBLE resumes; INVISIBLE and GONE both pause. changedView may be an ancestor,
        // because Android reports visibility changes of parents here too.
        if (visibility == VISIBLE) {
            viewLifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else {
            viewLifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }

    @CallSuper
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Focus and visibility send the same two events, so whichever changed last decides. For
        // example, a visible layout whose window loses focus is paused.
        if (hasWindowFocus) {
            viewLifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else {
            viewLifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }

    /**
     * This delegates to the Lazy declared above, which is initialized first because it comes
     * earlier in the class.
     */
    val viewLifecycleOwner by this@LifecycleLinearLayout.viewLifecycleOwnerLazy
}
