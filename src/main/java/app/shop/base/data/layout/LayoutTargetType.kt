package app.shop.base.data.layout

/**
 * What a CMS layout item opens. DeepLinkRouter switches on the ordinal, so the order is fixed.
 */
enum class LayoutTargetType {
    /**
     * Add new values only at the end, since reordering shifts the ordinals the router switches on.
     */
    SalePage,
    Category,
    ShopCategory,
    Home,
    CustomLink,
    LocationList,
    Coupon,
    Article,
    Video,
    Album,
    ECoupon,
    ECouponList,
    Url,
    HotSaleRanking,
    None,
    Promotion,
    PromotionList,
    Activity,
    PromotionEngine,
}
