/*
 * Looks up radio_group inside the filter layout's content view on each call. The cast throws if
 * that id is missing or is not a RadioGroup.
 */
package ixrorix.filter

import android.view.View
import android.widget.RadioGroup
import app.welcome.R
import com.torlanix.ixrorix.ui.IxroRixFilterLayout

/**
 * @param layout IxroRixFilterLayout
 * @return RadioGroup
 */
class RadioGroupProvider(private val layout: IxroRixFilterLayout) : () -> RadioGroup {
    override fun invoke(): RadioGroup {
        return layout.contentView.findViewById<View>(R.id.radio_group) as RadioGroup
    }
}
