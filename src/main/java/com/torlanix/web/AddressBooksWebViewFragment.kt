package com.torlanix.web

/**
 * The shop's address-book web page: adding an entry, or editing the one whose id the arguments
 * carry ("arg_page_type", "arg_address_book_id"). Without a page type it shows the book.
 */
class AddressBooksWebViewFragment : WebViewWithControlsFragment() {

    enum class PageType(val value: String) {
        Add("add"),
        Edit("edit"),
    }

    override fun getDefaultPath(): String {
        val args = arguments
        // An unknown or missing page type matches no entry and shows the book itself.
        return when (PageType.values().firstOrNull { it.value == args?.getString(ARG_PAGE_TYPE) }) {
            PageType.Add -> "/V2/AddressBook/Add"
            // Edit is reached only when arguments exist; a missing id reads as 0, giving
            // "/V2/AddressBook/Edit/0".
            PageType.Edit -> "/V2/AddressBook/Edit/" + args?.getLong(ARG_ADDRESS_BOOK_ID)
            null -> "/V2/AddressBook"
        }
    }

    companion object {
        const val ARG_PAGE_TYPE = "arg_page_type"
        const val ARG_ADDRESS_BOOK_ID = "arg_address_book_id"
    }
}
