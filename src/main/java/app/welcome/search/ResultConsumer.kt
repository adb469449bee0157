package app.welcome.search

import io.reactivex.functions.Consumer

/** Shows the hot searches that arrived under the history. */
class ResultConsumer(private val viewModel: SearchViewModel) : Consumer<List<String>> {
    override fun accept(hotSearches: List<String>) {
        viewModel.hotSearches = hotSearches
        // Rebuilds the home rows, which also collapses the history, so the new hot searches appear
        // under it.
        viewModel.showHome()
    }
}
