package app.shop.service.type

/**
 * The service a URL's serviceType parameter asks for, by its lower-case value.
 */
enum class ServiceType(val value: String) {
    Delivery("delivery"),
    RetailStore("retailstore"),
    Unknown("unknown");

    companion object {
        /**
         * Case-sensitive; null or an unlisted value gives null, not Unknown.
         */
        @JvmStatic
        fun fromValue(value: String?): ServiceType? = values().firstOrNull { it.value == value }
    }
}
