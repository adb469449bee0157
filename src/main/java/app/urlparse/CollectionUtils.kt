package app.urlparse

object CollectionUtils {

    /**
     * Removes the elements [filter] accepts, in place; true when any was removed.
     */
    @JvmStatic
    fun <T> removeIf(list: MutableCollection<T>, filter: (T) -> Boolean): Boolean {
        var removed = false
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (filter(iterator.next())) {
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    @JvmStatic
    fun <T> toList(array: Array<T>): List<T> = array.toList()
}
