package app.search.model

import io.reactivex.functions.Consumer

/** Shows the hot keywords on the empty result page. */
class HotKeywordsConsumer(private val viewModel: SearchViewModel) : Consumer<List<String>> {
    override fun accept(keywords: List<String>) {
        // This uses setValue, so accept must run on the main thread.
        viewModel.hotKeywordsLiveData.value = keywords
    }
}
