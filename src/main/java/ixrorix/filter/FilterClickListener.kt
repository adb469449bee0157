package ixrorix.filter

import android.view.View
import com.torlanix.ixrorix.ui.IxroRixFilterLayout

/**
 * @param layout IxroRixFilterLayout
 */
class FilterClickListener(private val layout: IxroRixFilterLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if the clicked view is not a IxroRixRadioButton or if no filter was set on it.
        layout.filterListener?.onFilterSelected((v as IxroRixRadioButton).getData()!!)
        layout.dropdownCallback?.close(null)
    }
}
