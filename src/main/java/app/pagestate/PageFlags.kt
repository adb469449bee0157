/*
 * Keeps visited and shown flags per page name in two public mutable maps on one lazily created
 * shared instance; a page never recorded reads as false.
 */
package app.pagestate

/**
 * Holds boolean flags per page name.
 * Access via PageFlags.instance.
 */
class PageFlags {
    val visitedPages = mutableMapOf<String, Boolean>()
    val shownPages = mutableMapOf<String, Boolean>()

    fun isPageVisited(pageName: String): Boolean = visitedPages[pageName] ?: false
    fun isPageShown(pageName: String): Boolean = shownPages[pageName] ?: false

    companion object {
        private val instanceLazy = lazy { PageFlags() }
        val instance: PageFlags get() = instanceLazy.value
    }
}
