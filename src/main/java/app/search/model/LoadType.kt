package app.search.model

/**
 * Defines the different load types for search products.
 */
enum class LoadType {
    /**
     * Starts a fresh search from the first page.
     */
    NORMAL,
    /**
     * Appends the next page using the stored paging cursor.
     */
    LOAD_MORE
}
