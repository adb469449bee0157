/*
 * Holds the header row's count TextView and the item view's Context, which IxroRixAdapter uses to
 * build the colored count sentence.
 */
package ixrorix.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.welcome.R

internal class CountHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val countText: TextView = itemView.findViewById(R.id.tv_board_list_header)
    val context: Context = itemView.context
}
