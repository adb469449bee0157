/*
 * Keeps the item's click handler, which the adapter chooses per view type, and the IxroRixItemView
 * found by id inside the row view.
 */
package ixrorix.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlanix.ixrorix.IxroRixItemView
import ixrorix.list.IxroRixAdapter.OnItemClickListener

class IxroRixItemViewHolder(
    itemView: View,
    val onClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
    val ixroRixItemView: IxroRixItemView =
        itemView.findViewById(app.welcome.R.id.staff_board_item_view)
}
