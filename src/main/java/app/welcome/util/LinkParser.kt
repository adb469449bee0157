package app.welcome.util

import android.content.Context
import android.os.Bundle
import app.shop.launcher.FragmentRoute
import com.torlanix.search.result.SearchResultFragmentArgument

/** Opens the search results for [keyword]; [searchType] tells how the search was started. */
fun linkParser(context: Context?, keyword: String, searchType: String) {
    // Only the keyword is set; the other text fields are empty and the list is empty.
    val argument = SearchResultFragmentArgument(keyword, "", "", "", "", "", "", ArrayList())
    val arguments = Bundle().apply {
        putParcelable("com.torlanix.search.result.ARG", argument)
        putString("com.torlanix.extra.searchType", searchType)
    }
    // The fragment is named by a string, so renaming its class breaks this route without a compile
    // error.
    FragmentRoute("com.torlanix.search.result.SearchResultFragment", arguments).call(context)
}
