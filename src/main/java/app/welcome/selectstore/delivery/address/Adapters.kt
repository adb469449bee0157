package app.welcome.selectstore.delivery.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.welcome.R

/** A row of one or two lines: [R.id.address_row_title] and [R.id.address_row_text]. */
class AddressRowHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.retail_store_address_row, parent, false)
) {
    val title: TextView = itemView.findViewById(R.id.address_row_title)
    val text: TextView = itemView.findViewById(R.id.address_row_text)

    fun bind(title: String?, text: String) {
        this.title.text = title
        // A null title hides its line, so one-line rows leave no gap.
        this.title.visibility = if (title == null) View.GONE else View.VISIBLE
        this.text.text = text
    }
}

/**
 * The rows under the address field: the list view model's items (the current location) and then
 * the autofill suggestions. Picking a suggestion selects it as an address without a book id; the
 * current location is checked as it is.
 */
class AutoFillAdapter(
    owner: LifecycleOwner,
    autoFillViewModel: AutoFillViewModel,
    private val listViewModel: ListViewModel,
) : RecyclerView.Adapter<AddressRowHolder>() {
    private var items: List<Any> = listOf()
    private var suggestions: List<String> = listOf()
    /**
     * Rebuilt on each access: the view model's rows come first and the suggestions after, with
     * positions counted across both.
     */
    private val rows get() = items + suggestions

    init {
        // Copied, so later in-place edits to the view model's list stay unseen until it is set
        // again.
        listViewModel.itemsLiveData.observe(owner) { items = it.toList(); notifyDataSetChanged() }
        autoFillViewModel.suggestionsLiveData.observe(owner) { suggestions = it; notifyDataSetChanged() }
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AddressRowHolder(parent)

    override fun onBindViewHolder(holder: AddressRowHolder, position: Int) {
        // Only location rows and strings are drawn; any other item leaves the holder as it was.
        when (val row = rows[position]) {
            is CurrentLocationItem -> {
                holder.bind(null, holder.itemView.context.getString(R.string.retail_store_delivery_current_location))
                // An empty address and no book id, so the server works from the coordinates.
                holder.itemView.setOnClickListener { listViewModel.checkAvailableLocation("", null, row.location) }
            }
            is String -> {
                holder.bind(null, row)
                holder.itemView.setOnClickListener {
                    // Only selected here; the screen observing the selection shows and checks it.
                    listViewModel.selectedAddressBookLiveData.value =
                        ListViewModel.SelectedAddressBook(AddressBook(address = row))
                }
            }
        }
    }
}

/** The member's address book: a tap picks the entry, a long press asks for its actions. */
class AddressBookAdapter(
    owner: LifecycleOwner,
    private val listViewModel: ListViewModel,
) : RecyclerView.Adapter<AddressRowHolder>() {
    private var books: List<AddressBook> = listOf()

    init {
        // Each load replaces the whole list.
        listViewModel.addressBooksLiveData.observe(owner) { books = it; notifyDataSetChanged() }
    }

    override fun getItemCount() = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AddressRowHolder(parent)

    override fun onBindViewHolder(holder: AddressRowHolder, position: Int) {
        val book = books[position]
        holder.bind(book.name, book.address)
        holder.itemView.setOnClickListener {
            listViewModel.selectedAddressBookLiveData.value = ListViewModel.SelectedAddressBook(book)
        }
        // Returning true consumes the long press, so no click follows.
        holder.itemView.setOnLongClickListener {
            listViewModel.addressBookActionLiveData.value = book
            true
        }
    }
}
