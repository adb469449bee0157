/*
 * Lists store types, each carrying its own name as its string value.
 */
package app.storetype

enum class StoreType(val value: String) {
    PxRetailStore("PxRetailStore"),
    None("None");

    companion object
}
