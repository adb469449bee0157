/*
 * Maps the loading Boolean onto the progress bar. True shows it, and false uses GONE so the bar
 * also gives up its layout space.
 */
package app.shoppingcart.couponselector

import android.view.View
import androidx.lifecycle.Observer
import com.torlanix.views.ProgressBarView

class ProgressVisibilityObserver<T>(private val progressBar: ProgressBarView) : Observer<T> {
  override fun onChanged(payload: T) {
    progressBar.visibility = if (payload as Boolean) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }
}
