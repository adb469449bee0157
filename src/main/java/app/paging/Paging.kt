package app.paging

/** Where a paged list stands: [cursor] is the next offset, -1 after the last page. */
data class Paging(val cursor: Int = 0, val count: Int = 0, val total: Int = 0)
