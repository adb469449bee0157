/*
 * Renders each search row as a code-built TextView, bolding the title types 0 and 2 and leaving
 * them without a click listener. Hot-search rows (type 6) report their text through
 * onHotSearchClick, and other types report the item and its position through onItemClick. Setting
 * items redraws the whole list.
 */
package app.welcome.search

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.welcome.search.item.SearchItem

/** The search page's rows, one text line each; titles are bold and not clickable. */
class SearchAdapter : RecyclerView.Adapter<SearchAdapter.RowHolder>() {

    interface Listener {
        fun onHotSearchClick(keyword: String)
        fun onItemClick(wrapper: SearchItem<*>, position: Int)
    }

    var listener: Listener? = null

    var items: List<SearchItem<*>> = emptyList()
        set(value) {
            field = value
            // The list is kept as given, not copied, so changes made to it afterwards show only
            // once it is set again.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    /**
     * The row's type becomes the view type, so holders created for titles stay bold and are reused
     * only for titles.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val density = parent.resources.displayMetrics.density
        val text = TextView(parent.context)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Sizes are in dp, scaled to pixels: at density 2.0 the sides get 32 px and the top and
        // bottom 24 px.
        text.setPadding((16 * density).toInt(), (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        if (viewType == 0 || viewType == 2) {
            text.setTypeface(text.typeface, Typeface.BOLD)
        }
        return RowHolder(text)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.content.toString()
        // The listener is replaced on every bind so a reused holder acts on its new item. A null
        // listener leaves title rows without a click action.
        holder.text.setOnClickListener(
            when (item.type) {
                0, 2 -> null
                6 -> View.OnClickListener { listener?.onHotSearchClick(item.content.toString()) }
                else -> View.OnClickListener { listener?.onItemClick(item, holder.adapterPosition) }
            }
        )
    }

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
