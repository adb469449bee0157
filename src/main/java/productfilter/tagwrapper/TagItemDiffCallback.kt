/*
 * Tells RecyclerView's DiffUtil how to pair entries between two tag list snapshots, and whether a
 * paired entry must be redrawn.
 */
package productfilter.tagwrapper

import androidx.recyclerview.widget.DiffUtil

class TagItemDiffCallback(val oldDataSet: List<TagListItem>,
                          val newDataSet: List<TagListItem>)
    : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newDataSet[newItemPosition]
        val oldItem = oldDataSet[oldItemPosition]

        // Group entries pair by groupId or optionType, ignoring case. Every other entry pairs with
        // any entry of the same viewType, so price range rows and spacer rows pair by kind alone.
        return if (newItem is TagListItem.ProductTagGroup &&
                oldItem is TagListItem.ProductTagGroup) {
            newItem.groupId.equals(oldItem.groupId, true)
        } else if (newItem is TagListItem.OtherTagGroup &&
                oldItem is TagListItem.OtherTagGroup) {
            newItem.optionType.equals(oldItem.optionType, true)
        } else {
            newItem.viewType == oldItem.viewType
        }
    }

    override fun getOldListSize(): Int {
        return oldDataSet.size
    }

    override fun getNewListSize(): Int {
        return newDataSet.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newDataSet[newItemPosition]
        val oldItem = oldDataSet[oldItemPosition]

        if (newItem.isSelected != oldItem.isSelected) {
            return false
        }

        // Tag lists are compared by reference, not by content, so an equal but newly built list
        // still counts as changed. Other entries use equals, which for the plain SpacerItem class
        // is identity.
        return if (newItem is TagListItem.ProductTagGroup &&
                oldItem is TagListItem.ProductTagGroup) {
            newItem.tags === oldItem.tags && newItem.isExpanded == oldItem.isExpanded
        } else if (newItem is TagListItem.OtherTagGroup &&
                oldItem is TagListItem.OtherTagGroup) {
            newItem.tags === oldItem.tags
        } else {
            newItem == oldItem
        }
    }
}
