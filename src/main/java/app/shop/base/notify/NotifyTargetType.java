/*
 * Lists 59 target kinds whose trailing comments record their ordinals, 0 to 58. Because the switch
 * uses ordinals, inserting, removing or moving a constant shifts every later number and changes
 * what that number opens, so new kinds go after LoginRedirect.
 */
package app.shop.base.notify;

/**
 * What a push message or a link opens, by the name its TargetType carries. DeepLinkRouter
 * switches on the ordinal, so the order is fixed; the coupon-list names are resolved by the
 * router's determiners before that switch.
 */
public enum NotifyTargetType {
    /**
     * Where a name is turned into a constant with valueOf, it must match exactly, case included;
     * an unknown name throws IllegalArgumentException.
     */
    ShopCategory,           // 0
    Category,               // 1
    Message,                // 2
    SalePage,               // 3
    ActionMessage,          // 4
    TradesOrderList,        // 5
    Home,                   // 6
    CouponList,             // 7
    ShortLink,              // 8
    LocationList,           // 9
    Coupon,                 // 10
    ECouponList,            // 11
    Article,                // 12
    Video,                  // 13
    Album,                  // 14
    TradesOrderDetail,      // 15
    TradesOrderDetailV2,    // 16
    InvoiceDetail,          // 17
    InvoiceDetailV2,        // 18
    ECoupon,                // 19
    GiftECoupon,            // 20
    ECouponDetail,          // 21
    FreeShippingECouponList, // 22
    GiftECouponList,        // 23
    MyCouponList,           // 24
    MyECoupon,              // 25
    MyFreeShippingECoupon,  // 26
    MyGiftECoupon,          // 27
    HotSaleRanking,         // 28
    MyECouponStoreTab,      // 29
    Search,                 // 30
    ArticleList,            // 31
    VideoList,              // 32
    AlbumList,              // 33
    Promotion,              // 34
    PromotionList,          // 35
    Activity,               // 36
    LocationRewardPoint,    // 37
    MyECouponGiftTab,       // 38
    VipMember,              // 39
    LoyaltyPoint,           // 40
    RegularOrder,           // 41
    Url,                    // 42
    CustomPage,             // 43
    HiddenPage,             // 44
    PromotionEngine,        // 45
    CustomLinkRelay,        // 46
    PartialPickupRelay,     // 47
    ThirdPartyAuth,         // 48
    LinePayConfirm,         // 49
    LinePayCancel,          // 50
    JKOPay,                 // 51
    PXPayConfirm,           // 52
    PXPayCancel,            // 53
    PayChannelReturn,       // 54
    /**
     * None and Other are separate constants, 55 and 56, so each is its own case in an ordinal
     * switch.
     */
    None,                   // 55
    Other,                  // 56
    WebPage,                // 57
    /**
     * The last constant has no trailing comma, so adding one after it needs a comma here too.
     */
    LoginRedirect           // 58
}
