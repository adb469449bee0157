/*
 * Click listener that passes a click on to onDebouncedClick only when the same view has not been
 * clicked within debounceMillis, timing each view separately.
 */
package app.image

import android.os.SystemClock
import android.view.View
import java.util.HashMap

abstract class DebouncedClickListener(private val debounceMillis: Long) : View.OnClickListener {

    private val lastClickTimes = HashMap<View, Long>()

    override fun onClick(v: View) {
        val lastClickTime = lastClickTimes[v]
        val currentTime = SystemClock.uptimeMillis()
        // The time is stored before the check, so even a suppressed click restarts the window.
        lastClickTimes[v] = currentTime

        if (lastClickTime == null || currentTime - lastClickTime > debounceMillis) {
            onDebouncedClick(v)
        }
    }

    abstract fun onDebouncedClick(v: View)
}
