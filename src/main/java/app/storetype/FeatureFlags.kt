package app.storetype

/**
 * Process-wide mutable flag, off until something sets it; not synchronized.
 */
object FeatureFlags {
    var enabled = false
}
