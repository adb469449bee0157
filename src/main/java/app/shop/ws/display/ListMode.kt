package app.shop.ws.display

/**
 * How a sale-page list is shown, by the letter a URL's m parameter gives.
 */
enum class ListMode {
    b, l, s;

    companion object {
        /** The mode with [name], or null. */
        @JvmStatic
        fun getListMode(name: String?): ListMode? = values().firstOrNull { it.name == name }
    }
}
