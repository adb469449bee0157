package app.welcome.search

import androidx.appcompat.widget.SearchView
import app.welcome.R
import com.torlanix.search.SearchPageFragment

/** Searches the submitted text, and asks for suggestions as the text changes. */
class QueryListener(private val fragment: SearchPageFragment) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        // Blank text is not searched, yet it is still reported as handled, so the view takes no
        // default action.
        if (query.isNotBlank()) {
            fragment.performSearch(query.trim(), true, R.string.fa_search_type_keyword)
        }
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // The list holds only the latest text; loadSuggestions reads its last entry.
        fragment.suggestStrings.clear()
        fragment.suggestStrings.add(newText)
        // Suggestions are reloaded on resume only while there is text to suggest for.
        fragment.suggestStage = if (newText.isBlank()) 0 else 1
        fragment.viewModel.loadSuggestions(fragment.suggestStrings)
        return true
    }
}
