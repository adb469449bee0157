package app.shop.base.util.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.module.call.PhoneCall
import app.nav.args.buildCouponMainRoute
import app.promo.router.RouteNavigator
import app.shop.base.config.AppConfig
import app.shop.base.data.layout.LayoutTargetType
import app.shop.launcher.IntentRoute
import app.urlparse.CollectionUtils
import app.welcome.AppContainer
import app.welcome.R
import app.welcome.analytics.Analytics
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.LoginMainActivity
import com.torlanix.brivanor.v2.loyaltypoint.MemberLoyaltyPointFragment
import com.torlanix.module.shoppingcart.ui.ShoppingCartActivity
import com.torlanix.module.shoppingcart.ui.payready.PayReadyFragment
import com.torlanix.web.WebViewWithControlsFragment

/**
 * The calls that open the shop's screens, as the deep links name them. Screens another part of
 * the app provides are named by class; a page the app has no screen for opens as the shop's web
 * page.
 */
object AnalyticsTracker {

    /**
     * These screens are named as strings, so a renamed or moved class is not caught at compile
     * time.
     */
    const val COUPON_PRODUCT = "com.torlanix.module.coupon.ui.product.CouponProductFragment"
    const val SHOP_COUPON_DETAIL = "com.torlanix.module.coupon.ui.o2ocoupon.ShopCouponDetailFragment"
    const val PROMOTION_DETAIL = "com.torlanix.module.promotion.ui.v2.PromoteDetailFragment"
    const val PROMOTION_LIST = "com.torlanix.module.promotion.ui.list.PromotionListFragment"

    private fun shopPage(path: String) = "https://" + AppConfig.instance.shopDomain + path

    /**
     * A null class name makes requireNotNull throw IllegalArgumentException.
     */
    @JvmStatic
    fun toFragment(className: String?, args: Bundle?): PhoneCall = CollectionUtils.openFragment(requireNotNull(className), args)

    /** An e-coupon and its products. */
    @JvmStatic
    fun toECouponDetail(couponId: Long, slaveId: Long, from: String): PhoneCall =
        toFragment(COUPON_PRODUCT, Bundle().apply {
            putLong("coupon_id", couponId)
            putLong("slave_id", slaveId)
            putString("from", from)
        })

    /**
     * Gift e-coupons open the same screen with the same arguments.
     */
    @JvmStatic
    fun toGiftECouponDetail(couponId: Long, slaveId: Long, from: String): PhoneCall = toECouponDetail(couponId, slaveId, from)

    /** An in-store coupon; [takeDirect] takes it as soon as it shows. */
    @JvmStatic
    fun toCouponDetail(couponId: Long, takeDirect: Boolean): PhoneCall =
        toFragment(SHOP_COUPON_DETAIL, Bundle().apply {
            putLong("com.torlanix.coupon.couponId", couponId)
            putBoolean("com.torlanix.coupon.istakedirect", takeDirect)
        })

    /**
     * The coupon main route takes "list" with a sub-tab, or "myecoupon" with none.
     */
    @JvmStatic
    fun toECouponList(): PhoneCall = RouteNavigator(buildCouponMainRoute("list", "ecoupon"))

    @JvmStatic
    fun toCouponList(subTab: String): PhoneCall = RouteNavigator(buildCouponMainRoute("list", subTab))

    @JvmStatic
    fun toMyECouponList(): PhoneCall = RouteNavigator(buildCouponMainRoute("myecoupon", null))

    @JvmStatic
    fun toPointExchangeCouponList(): PhoneCall = RouteNavigator(buildCouponMainRoute("list", "pointexchange"))

    /**
     * The bundle keys must match the ones the detail screen reads.
     */
    @JvmStatic
    fun toPromotionDetail(promotionId: Int, fromBasket: Boolean): PhoneCall =
        toFragment(PROMOTION_DETAIL, Bundle().apply {
            putInt("com.torlanix.promotion.id", promotionId)
            putBoolean("com.torlanix.promotion.frombasket", fromBasket)
        })

    /** A promotion of the promotion engine, shown by the same screen. */
    @JvmStatic
    fun toPromotionEngineDetail(promotionId: Int, fromBasket: Boolean): PhoneCall =
        toFragment(PROMOTION_DETAIL, Bundle().apply {
            putInt("com.torlanix.promotion.id", promotionId)
            putBoolean("com.torlanix.promotion.frombasket", fromBasket)
            // isengine true is the only difference from toPromotionDetail.
            putBoolean("com.torlanix.promotion.isengine", true)
        })

    @JvmStatic
    fun toPromotionList(): PhoneCall = toFragment(PROMOTION_LIST, Bundle())

    @JvmStatic
    fun toHotSaleRanking(): PhoneCall = CollectionUtils.openWebView(shopPage("/HotSaleRanking"))

    @JvmStatic
    fun toInfoModuleDetail(type: String, id: Int, title: String?): PhoneCall =
        CollectionUtils.openInfoModuleDetail(type, id, title)

    /**
     * The path is the type's name plus "List". For example, Video gives /InfoModuleList/VideoList.
     */
    @JvmStatic
    fun toInfoModuleList(type: LayoutTargetType, title: String?): PhoneCall =
        CollectionUtils.openWebView(shopPage("/InfoModuleList/${type.name}List"))

    @JvmStatic
    fun toInfoModuleHome(): PhoneCall = CollectionUtils.openWebView(shopPage("/InfoModuleList"))

    /** The retail store's own page, by the page code the shop maps to it. */
    @JvmStatic
    fun toRetailStorePage(pageCode: String?): PhoneCall = CollectionUtils.openCustomPage(pageCode)

    @JvmStatic
    fun toLoyaltyPoint(): PhoneCall = CollectionUtils.openFragmentClass(MemberLoyaltyPointFragment::class.java, Bundle())

    /** The checkout screen over the member's cart. */
    @JvmStatic
    fun toShoppingCart(): PhoneCall = IntentRoute().apply { targetClass = ShoppingCartActivity::class.java }

    /** The checkout screen, with [args] (such as a send-to-cart code) handed to it. */
    @JvmStatic
    fun toShoppingCartWithArguments(args: Bundle): PhoneCall = IntentRoute().apply {
        targetClass = ShoppingCartActivity::class.java
        extras = args
    }

    /** A web page; the shop's pay pages (where a pay channel returns to) go on in the checkout's pay step. */
    @JvmStatic
    fun toWebRoute(url: String?): PhoneCall =
        if (Uri.parse(url ?: "").path.orEmpty().startsWith("/Pay", ignoreCase = true)) IntentRoute().apply {
            // Any path starting with /Pay in any case matches, including /pay/return and /Payment.
            // A null url is tested as empty and passed on as null.
            targetClass = ShoppingCartActivity::class.java
            extras = Bundle().apply {
                // The cart activity hosts PayReadyFragment, which receives the url under ARG_URL.
                putString(ContentFragmentHolderActivity.EXTRA_FRAGMENT, PayReadyFragment::class.java.name)
                putBundle(ContentFragmentHolderActivity.EXTRA_ARGUMENTS, Bundle().apply { putString(WebViewWithControlsFragment.ARG_URL, url) })
            }
        } else CollectionUtils.openWebView(url)

    /** Opens one of the app's own scheme links, with [args] as its extras. */
    @JvmStatic
    fun toScheme(context: Context?, scheme: String, args: Bundle?): PhoneCall = object : PhoneCall {
        // This always reports supported. If no activity in this app handles the link,
        // startActivity throws ActivityNotFoundException.
        override fun isSupported() = true

        override fun call(context: Context?) {
            // setPackage keeps the intent inside this app. The context used is the one passed to
            // call, and it must not be null.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).setPackage(context!!.packageName)
            args?.let { intent.putExtras(it) }
            // NEW_TASK lets a context that is not an activity start it.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** The login screen; after login it goes on to [redirectUrl], and a third-party [token] signs in with it. */
    @JvmStatic
    fun toLogin(redirectUrl: String?, token: String?): PhoneCall = IntentRoute().apply {
        targetClass = LoginMainActivity::class.java
        extras = Bundle().apply {
            // The keys must match the ones LoginMainActivity reads. afterfDestination is put
            // explicitly as null.
            putParcelable("afterfDestination", null)
            putString("com.torlanix.login.redirectUrl", redirectUrl)
            putString("com.torlanix.login.thirdPartyToken", token)
        }
    }

    /** Opens the login screen from [context], as [toLogin]; [from] names the screen asking. */
    @JvmStatic
    fun navigateToLogin(context: Context?, redirectUrl: String?, from: String, token: String?) = toLogin(redirectUrl, token).call(context)

    /**
     * The context comes from AppContainer through the lambda, not when the tracker is built.
     */
    @JvmField
    val firebaseTracker = FirebaseTracker { AppContainer.context }

    @JvmField
    val eventTracker = EventTracker(firebaseTracker)

    /** A list was sorted by [orderType] on the screen [screenName]. */
    @JvmStatic
    fun trackSortOrder(orderType: String, screenName: String) {
        firebaseTracker.getAnalytics().logEvent("sort", Bundle().apply {
            putString("order", orderType)
            putString("screen", screenName)
        })
    }

    @JvmStatic
    fun sendGaEvent(category: String, action: String, label: String?) {
        // action becomes the Firebase event name, so it must follow Firebase's naming rules:
        // letters, digits and underscores, up to 40 characters.
        firebaseTracker.getAnalytics().logEvent(action, Bundle().apply {
            putString("category", category)
            putString("label", label)
        })
    }

    @JvmStatic
    fun sendScreenView(screenName: String, screenClass: String?, label: String?, isFirst: Boolean) {
        // Logged as Firebase's standard screen_view event with the name and class only.
        firebaseTracker.getAnalytics().logEvent("screen_view", Bundle().apply {
            putString("screen_name", screenName)
            putString("screen_class", screenClass)
        })
    }

    /** An event whose label is [labels]`[index]`, with [action]; [Event.send] sends it. */
    @JvmStatic
    fun trackEvent(labels: List<String>, index: Int, action: String): Event = Event(action, labels[index])

    /**
     * trackEvent builds this at once and throws IndexOutOfBoundsException when index is outside
     * labels. send always uses the retail-store category.
     */
    class Event(val action: String, val label: String) {
        fun send(context: Context) {
            Analytics.trackEvent(context.getString(R.string.ga_category_retail_store), action, label)
        }
    }

    /** Opens the e-coupon's detail, told where it was opened from. */
    @JvmStatic
    fun openECouponDetail(context: Context?, couponId: Long, slaveId: Long, from: String) {
        // Has the same effect as openCouponDetail.
        toECouponDetail(couponId, slaveId, from).call(context)
    }
    /** Opens the home screen. */
    @JvmStatic
    fun openHome(context: Context?) = CollectionUtils.openHome().call(context)

    /** Opens an e-coupon's detail with its products, as [toECouponDetail]. */
    @JvmStatic
    fun openCouponDetail(context: Context?, couponId: Long, slaveId: Long, from: String) =
        toECouponDetail(couponId, slaveId, from).call(context)
}
