package app.welcome.search.item

/**
 * A row of the search page. [type]: 0 history title, 1 history entry, 2 hot-search title,
 * 3 expand/collapse row, 4 autocomplete suggestion, 5 clear-history row, 6 hot search.
 */
open class SearchItem<T>(val type: Int, val content: T)

/**
 * The subclasses let rows be told apart by class as well as by type, as clear() does.
 */
class HistoryTitle(title: String) : SearchItem<String>(0, title)

class SearchLogItem(keyword: String) : SearchItem<String>(1, keyword)

class HotSearchTitle(title: String) : SearchItem<String>(2, title)
