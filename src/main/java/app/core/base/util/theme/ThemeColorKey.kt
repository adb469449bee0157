package app.core.base.util.theme

/** The theme's colour roles, each by its CMS colour key. */
enum class ThemeColorKey(val key: String) {
    Primary(CmsColor.PRIMARY),
    Sub(CmsColor.SECONDARY),
    /**
     * BadgeText takes its key from ColorKey's name, so renaming that constant changes this key.
     */
    BadgeText(ColorKey.badgeTextColor.name);

    companion object {
        /**
         * These Java-style accessors are named after the CMS keys and each returns the matching
         * constant.
         */
        @JvmStatic
        fun subKey(): ThemeColorKey = Sub

        @JvmStatic
        fun badgeTextColor(): ThemeColorKey = BadgeText

        @JvmStatic
        fun mainKey(): ThemeColorKey = Primary

        /** The role the shop's screens are drawn in. */
        @JvmStatic
        fun current(): ThemeColorKey = Primary
    }
}
