package app.welcome.module

/** The shop's optional modules, which the build settings turn on ([app.shop.base.config.AppConfig.enabledModules]). */
enum class AppModule {
    MemberModule,
    LocationMember,
    Crm,
}
