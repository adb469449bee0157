package app.shop.base.config.type;

/** The kinds of the shop's info-module posts. */
public enum InfoModuleType {
    /**
     * getInfoModuleTitle falls back to these names, such as "Video", when the shop sets no title.
     */
    Article,
    Video,
    Album
}
