package app.welcome.search

/** What the search page's view model asks the screen to do. */
sealed class SearchEvent {
    /**
     * True while suggestions load, false once they arrive.
     */
    data class ShowProgress(val visible: Boolean) : SearchEvent()
    data class ScrollToPosition(val position: Int) : SearchEvent()
}
