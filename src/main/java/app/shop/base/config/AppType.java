package app.shop.base.config;

/** Which kind of app this build is. */
public enum AppType {
    Shop,
    /**
     * AppConfig.appType starts as Shop.
     */
    PX
}
