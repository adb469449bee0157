package app.core.module.shoppingcart

/** Where the app registers the checkout's component at start, for the screens to fetch. */
class ServiceLocator private constructor() {
    /**
     * Typed Any, so callers cast it to the component they expect. It stays null until something
     * registers one.
     */
    var shoppingCartComponent: Any? = null

    companion object {
        private val instance = ServiceLocator()

        @JvmStatic
        fun getInstance(): ServiceLocator = instance
    }
}
