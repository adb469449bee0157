/*
 * Shows the progress bar while loading is true, and otherwise sets it to GONE so it takes no
 * layout space.
 */
package productfilter.viewmodel

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer

class ProgressBarVisibilityObserver(
    private val progressBar: ProgressBar
) : Observer<Boolean> {
    override fun onChanged(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
