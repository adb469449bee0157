package app.core.base.util.theme

/** The CMS colour keys of the shop's theme, by their names in the shop's settings. */
enum class ColorKey {
    /**
     * The constant names are the key strings themselves, so renaming one changes the key that is
     * looked up.
     */
    mainKey,
    subKey,
    badgeTextColor,
    textColor,
}
