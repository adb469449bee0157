package productfilter.viewmodel

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer

/**
 * Shows the bar while loading is true and removes it from layout otherwise.
 */
class ProgressBarVisibilityObserver(
    private val progressBar: ProgressBar
) : Observer<Boolean> {
    override fun onChanged(enabled: Boolean) {
        progressBar.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
