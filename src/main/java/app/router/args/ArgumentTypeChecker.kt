package app.router.args

/**
 * Checks a route argument's declared type: a plain type name, or a class (a leading "." is taken
 * relative to the routing resource's package) that is Parcelable, Serializable or an enum.
 */
object ArgumentTypeChecker {

    private val plainTypes = setOf("string", "integer", "long", "float", "boolean", "reference")

    fun check(type: String, packageName: String) {
        // Plain names match only exactly and in lower case. Anything else is loaded as a class.
        if (type in plainTypes) return
        val clazz = typeClass(type, packageName)
        // Enums pass the Serializable test, since every Java enum implements it.
        require(
            android.os.Parcelable::class.java.isAssignableFrom(clazz) ||
                java.io.Serializable::class.java.isAssignableFrom(clazz)
        ) { "$type is not a supported argument type" }
    }

    /**
     * ".Foo" with package "a.b" loads "a.b.Foo". An unknown class throws ClassNotFoundException.
     */
    fun typeClass(type: String, packageName: String): Class<*> =
        Class.forName(if (type.startsWith(".")) packageName + type else type)
}
