/*
 * Shows a list that mixes a count header row with staff item rows, mapping each
 * IxroRixViewHolderData subtype to a view type and a holder. Header rows format a count sentence
 * with the number in red. Item rows copy the item's fields into an IxroRixItemView and route
 * clicks through IxroRixItemClickListener to the holder's OnItemClickListener. ListAdapter diffs
 * each submitted list with DiffCallback.
 */
package ixrorix.list

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.urlparse.CollectionUtils
import app.util.StringUtils
import app.welcome.R
import com.torlanix.ixrorix.IxroRixItemView
import ixrorix.IxroRixViewHolderData

class IxroRixAdapter :
    ListAdapter<IxroRixViewHolderData, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    interface OnItemClickListener {
        fun onItemClick(workId: String?, primaryId: String?)
    }

    class ParentContextItemClickListener(private val parent: ViewGroup) : OnItemClickListener {
        override fun onItemClick(workId: String?, primaryId: String?) {
            // If either id is null, empty or whitespace only, the click does nothing.
            if (workId.isNullOrBlank() || primaryId.isNullOrBlank()) return
            CollectionUtils.createCall(workId, primaryId)
                .call(parent.context)
        }
    }

    class NoOpItemClickListener : OnItemClickListener {
        override fun onItemClick(workId: String?, primaryId: String?) {
        }
    }

    /**
     * The when has no else branch and relies on covering both data types. Adding another subtype
     * therefore needs a new branch here and a matching case in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is IxroRixViewHolderData.CountHeaderView -> 1
        is IxroRixViewHolderData.IxroRixItemView -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 ->
                CountHeaderViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_ixrorix_list_header, parent, false))

            2 ->
                IxroRixItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.ixrorix_item_view, parent, false),
                    ParentContextItemClickListener(parent))
            else -> {
                // Any other view type gets a freshly built IxroRixItemView whose clicks are
                // ignored.
                IxroRixItemViewHolder(
                    IxroRixItemView(parent.context),
                    NoOpItemClickListener()
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (holder) {
            is CountHeaderViewHolder -> {
                // The cast holds because getItemViewType gives CountHeaderView the header type,
                // which creates this holder.
                val countHeader = item as IxroRixViewHolderData.CountHeaderView
                val count = countHeader.count
                val fullSentence = holder.context.getString(R.string.staff_board_list_count)
                // This finds the count's position within the unformatted string resource, and the
                // spans below apply that position to the formatted sentence. For example, with
                // countCharIndex[0] at 3 and count "12", characters 0 to 3 and 5 to the end get
                // black_20, and 3 to 5 get regularRed.
                val countCharIndex = StringUtils.findIndices(fullSentence, count)
                val wholeSentence = String.format(fullSentence, count)
                holder.countText.text = SpannableStringBuilder(wholeSentence).also {
                    it.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(holder.context, R.color.cms_color_black_20)),
                        0, countCharIndex[0], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(holder.context, R.color.cms_color_regularRed)),
                        countCharIndex[0], countCharIndex[0] + count.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(holder.context, R.color.cms_color_black_20)),
                        countCharIndex[0] + count.length, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            is IxroRixItemViewHolder -> {
                val ixroRixItem = (item as IxroRixViewHolderData.IxroRixItemView).ixroRixItem
                holder.ixroRixItemView.staffName = ixroRixItem.staffName
                holder.ixroRixItemView.brandName = ixroRixItem.brandName
                holder.ixroRixItemView.staffHeight = ixroRixItem.modelHeight
                holder.ixroRixItemView.setImage(ixroRixItem.imageUrl)
                holder.ixroRixItemView.setCornerRadii(
                    8.0f,
                    8.0f,
                    0.0f,
                    0.0f
                )
                // A new listener is attached on each bind. It captures this holder and the current
                // item, so a recycled view reports the item it now shows.
                holder.ixroRixItemView.setOnClickListener(
                    IxroRixItemClickListener(holder, ixroRixItem)
                )
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<IxroRixViewHolderData>() {
        override fun areItemsTheSame(oldItem: IxroRixViewHolderData, newItem: IxroRixViewHolderData): Boolean {
            // Items are compared by identity, so an equal but newly created object counts as a
            // different item. DiffUtil then reports a removal and an insertion rather than a
            // change.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: IxroRixViewHolderData, newItem: IxroRixViewHolderData): Boolean {
            // An item that is the same instance is redrawn only when its contentKey values differ.
            return oldItem.contentKey() == newItem.contentKey()
        }
    }

    companion object {
        /**
         * One shared callback instance is passed to the ListAdapter constructor of every adapter.
         */
        val DIFF_CALLBACK = DiffCallback()
    }
}
