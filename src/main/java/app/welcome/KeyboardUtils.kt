package app.welcome

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    @JvmStatic
    fun hide(activity: Activity?) {
        // A null activity does nothing.
        activity ?: return
        // With no focused view, the decor view's window token is used, so the keyboard still
        // hides.
        val token = (activity.currentFocus ?: activity.window.decorView).windowToken
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(token, 0)
    }
}
