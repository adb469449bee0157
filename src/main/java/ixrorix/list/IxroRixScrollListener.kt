/*
 * Reports each scroll event to the recycler view's scrollCallback, passing the stored context. A
 * positive dy calls onScrollDown, and any other dy, including zero, calls onScrollUp.
 */
package ixrorix.list

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.torlanix.ixrorix.viewholder.IxroRixRecyclerView

internal class IxroRixScrollListener(
    private val ixroRixView: IxroRixRecyclerView,
    private val context: Context
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0) {
            ixroRixView.scrollCallback.onScrollDown(context)
        } else {
            // scroll upward or no scrolling
            ixroRixView.scrollCallback.onScrollUp(context)
        }
    }
}
