/*
 * Forwards a click on an item view to the holder's OnItemClickListener, passing that item's workId
 * and primaryId.
 */
package ixrorix.list

import android.view.View
import com.torlanix.data.model.cms.model.data.CmsIxroRixItem

class IxroRixItemClickListener(
    private val holder: IxroRixItemViewHolder,
    private val item: CmsIxroRixItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.onClickListener.onItemClick(item.workId, item.primaryId)
    }
}
