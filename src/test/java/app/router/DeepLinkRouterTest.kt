/*
 * Drives DeepLinkRouter under Robolectric and checks where each input lands: shop URLs, CMS layout
 * items, push messages and the intents that open MainActivity or WelcomePageActivity. Each route
 * is called with the application context. The test then reads the next started activity from the
 * application's shadow. For content-holder routes it also unpacks the fragment class name and the
 * argument bundle carried in the intent. setUp sets the three AppConfig domains before every test,
 * and tearDown blanks them and the third-party keyword afterwards, so a test that sets the keyword
 * cannot leak it into another.
 */
package app.router

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import app.image.DialAction
import app.image.isInternalUrl
import app.module.call.PhoneCall
import app.shop.base.config.AppConfig
import app.shop.base.util.navigator.FragmentNavigation
import app.shop.launcher.IntentRoute
import app.shop.sort.SortOrder
import app.shop.thirdparty.ThirdPartyLinkRoute
import app.shop.ws.display.ListMode
import app.image.ShopType
import app.nav.args.CouponMainActivityArgs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.CouponMainActivity
import com.torlanix.MainActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.WelcomePageActivity
import com.torlanix.category.SalePageListFragment
import com.torlanix.data.model.NotifyMessage
import com.torlanix.data.model.layout.LayoutTargetInfo
import com.torlanix.data.model.layout.LayoutTemplateData
import com.torlanix.idleUntil
import com.torlanix.search.result.SearchResultFragmentArgument
import com.torlanix.productfilter.data.SelectedItemTag
import com.torlanix.utils.SalePageProductTagsArgument
import com.torlanix.web.MyTradesOrderFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links, CMS layout items, push messages and opening intents, each to the screen it names. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {
    /**
     * Declared as a JUnit rule, so it wraps every test method in this class.
     */
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Robolectric's application; every started intent is queued on its shadow and read back from
     * there.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh router and state such
     * as activityExtras never carries over.
     */
    private val router = DeepLinkRouter()

    @Before
    fun setUp() {
        // The URL tests depend on shop.test being the shop's host, so these must be set before any
        // route is built.
        AppConfig.shopDomain = "shop.test"
        AppConfig.serviceDomain = "service.test"
        AppConfig.officialDomain = "official.test"
    }

    @After
    fun tearDown() {
        // AppConfig is global, so without this reset one test's domains and keyword would still
        // hold in the next.
        AppConfig.shopDomain = ""
        AppConfig.serviceDomain = ""
        AppConfig.officialDomain = ""
        AppConfig.thirdPartyLinkKeyword = ""
    }

    /** Calls [call] and gives the screen it starts. */
    private fun open(call: PhoneCall?): Intent {
        // The !! makes a null route fail at once; nextStartedActivity removes the oldest unread
        // start, so each open consumes exactly one intent.
        call!!.call(app)
        return shadowOf(app).nextStartedActivity
    }

    /** The fragment class name and arguments a route hands the content-holder activity. */
    private fun fragmentOf(intent: Intent): Pair<String?, Bundle?> {
        // Fails when the route did not target the holder activity, so callers can rely on the two
        // extras they read.
        assertEquals(ContentFragmentHolderActivity::class.java.name, intent.component?.className)
        return intent.getStringExtra(ContentFragmentHolderActivity.EXTRA_FRAGMENT) to
            intent.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)
    }

    private fun url(path: String) = router.getUrlRoute("https://www.shop.test$path")

    @Test
    fun urlOpensItsScreenInTheContentHolder() {
        // Launches the route's intent in a real holder activity, so both the fragment it creates
        // and its WebView's URL can be checked.
        val intent = open(url("/TradesOrder/TradesOrderList"))
        val holder = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, intent).setup().get()
        val fragment = holder.supportFragmentManager.findFragmentById(R.id.content_frame) as MyTradesOrderFragment
        assertEquals("https://shop.test/TradesOrder/TradesOrderList",
            shadowOf(fragment.view!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun ownShopRefPaths() {
        // Under /ref/1/ the path counts as this shop's own; the sale page id 5 arrives as an Int
        // extra under the product page provider's key.
        val product = open(url("/v2/official/ref/1/salepage/5"))
        assertEquals("com.torlanix.product.ProductPageActivity", product.component?.className)
        assertEquals(5, product.getIntExtra("com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SalePageId", 0))

        // Custom and hidden pages open in the content holder, with the path's last segment as the
        // hash code.
        val (custom, customArgs) = fragmentOf(open(url("/ref/1/page/SummerSale")))
        assertEquals("com.torlanix.cms.CustomPageFragment" to "SummerSale", custom to customArgs!!.getString("CustomPageHashCode"))
        val (hidden, hiddenArgs) = fragmentOf(open(url("/ref/1/hidden/Vip1")))
        assertEquals("com.torlanix.cms.HiddenSalePageFragment" to "Vip1", hidden to hiddenArgs!!.getString("HiddenSalePageHashCode"))
        // A non-numeric id after salepage goes through as a Code string, not a SalePageId.
        val byCode = open(url("/ref/1/salepage/AbC"))
        assertEquals("AbC", byCode.getStringExtra("com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.Code"))
        // The coupon id 99 in the path reaches the fragment as a Long.
        val (coupon, couponArgs) = fragmentOf(open(url("/ref/1/coupon/99")))
        assertEquals("com.torlanix.module.coupon.ui.o2ocoupon.ShopCouponDetailFragment", coupon)
        assertEquals(99L, couponArgs!!.getLong("com.torlanix.coupon.couponId"))

        // An own-shop path no rule knows opens home; another shop's /ref/ path is left to the web.
        assertEquals(MainActivity::class.java.name, open(url("/ref/1/nothing/here")).component?.className)
        // Shop 99 is not this shop, so the router returns null instead of a route.
        assertNull(url("/ref/99/salepage/5"))
    }

    @Test
    fun genericPaths() {
        // The generic /SalePage/Index/{id} path needs no /ref/ prefix.
        assertEquals(321, open(url("/SalePage/Index/321")).getIntExtra(
            "com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SalePageId", 0))

        // The query uses &amp; entities, yet the expected arguments show m, o and tags still
        // separate: list mode s, sort order n, and Color::Red as one tag.
        val (list, args) = fragmentOf(open(url("/shop/SalePageCategory/7?m=s&amp;o=n&amp;tags=Color::Red")))
        assertEquals(SalePageListFragment::class.java.name, list)
        assertEquals(7, args!!.getInt(SalePageListFragment.ARG_CATEGORY_ID))
        // The three enum arguments are read back with getSerializable, so the route stores them as
        // Serializable values.
        assertEquals(listOf(ShopType.Shop, ListMode.s, SortOrder.n), listOf(SalePageListFragment.ARG_SHOP_TYPE,
            SalePageListFragment.ARG_LIST_MODE, SalePageListFragment.ARG_SORT_ORDER).map { args.getSerializable(it) })
        // Color::Red splits into a SelectedItemTag with group Color and value Red, and it is the
        // only tag in the list.
        assertEquals(SelectedItemTag("Color", "Red"), args.getParcelable<SalePageProductTagsArgument>(SalePageListFragment.ARG_PRODUCT_TAGS)!!.tagIdList.single())

        // %20 is decoded, so the search screen receives the keyword with a plain space.
        val (search, searchArgs) = fragmentOf(open(url("/search?q=Blue%20Shoes")))
        assertEquals("com.torlanix.search.result.SearchResultFragment", search)
        assertEquals("Blue Shoes", searchArgs!!.getParcelable<SearchResultFragmentArgument>("com.torlanix.search.result.ARG")!!.keyword)

        // The coupon hooks' /ecoupon/{tab} pattern leaves detail pages to the detail rule.
        val (ecoupon, ecouponArgs) = fragmentOf(open(url("/ecoupon/detail/55")))
        // The detail id 55 is a Long under coupon_id, and from is fixed to arg_from_other.
        assertEquals("com.torlanix.module.coupon.ui.product.CouponProductFragment", ecoupon)
        assertEquals(55L to "arg_from_other", ecouponArgs!!.getLong("coupon_id") to ecouponArgs.getString("from"))
        // Mixed-case rules match the lower-cased path.
        assertEquals("https://shop.test/MyAccount/LocationBooks",
            fragmentOf(open(url("/MyAccount/LocationBooks"))).second!!.getString("com.torlanix.extra.url"))
        // Unlike the LocationBooks link, this one keeps www and the path's original case in its
        // URL extra.
        assertEquals("https://www.shop.test/V2/Invoice/InvoiceDetail/x",
            fragmentOf(open(url("/V2/Invoice/InvoiceDetail/x"))).second!!.getString("com.torlanix.extra.url"))
        // A tel: link needs no shop domain and yields a DialAction.
        assertTrue(router.getUrlRoute("tel:0800123") is DialAction)
    }

    @Test
    fun otherHostsAreLeftToTheWebUnlessThirdParty() {
        // Hosts outside the configured domains give null; evilshop.test ends in shop.test yet is
        // still refused, so the host match is not a plain suffix test.
        assertNull(router.getUrlRoute("https://elsewhere.test/SalePage/Index/1"))
        assertNull(router.getUrlRoute("https://evilshop.test/SalePage/Index/1"))
        // Text that is not a link gives null rather than an exception.
        assertNull(router.getUrlRoute("not a link"))
        // With no keyword set, no link counts as third-party.
        assertTrue(router.getUrlRoute("https://shop.test/SalePage/Index/1") is IntentRoute)
        // Once the keyword is set, a foreign link that contains it opens outside the app as
        // ACTION_VIEW on the same URI.
        AppConfig.thirdPartyLinkKeyword = "partner=1"
        val partner = open(router.getUrlRoute("https://elsewhere.test/go?partner=1"))
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://elsewhere.test/go?partner=1"), partner.action to partner.data)
        assertTrue(router.getUrlRoute("line://msg/text/hi") is ThirdPartyLinkRoute)
        // A stray % is no error: the link is the shop's, and left to the web.
        assertTrue(isInternalUrl("https://shop.test/sale%zz"))
        // %of is not a valid escape, yet the call gives null instead of throwing.
        assertNull(router.getUrlRoute("https://shop.test/page/A?utm_content=50%off"))
    }

    /**
     * The id defaults to 7, which the category tests read back as ARG_CATEGORY_ID.
     */
    private fun item(type: String, id: String = "7", property: String? = null, link: String? = null) =
        LayoutTemplateData(LayoutTargetInfo(type, id, property), link)

    @Test
    fun layoutItemOpensItsScreen() {
        // A FragmentNavigation needs an activity with a content frame, so MainActivity is built
        // first.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val route = router.getLayoutRoute(item("Category", property = "xxhxxxl"), 0) as FragmentNavigation
        route.call(main)
        // Fragment transactions are posted to the main looper, and idling it commits them before
        // the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val shown = main.supportFragmentManager.findFragmentById(R.id.content_frame) as SalePageListFragment
        // From property xxhxxxl the route produces shop type Mall, list mode l and sort order h.
        assertEquals(listOf(7, ShopType.Mall, ListMode.l, SortOrder.h), shown.requireArguments().run {
            listOf(getInt(SalePageListFragment.ARG_CATEGORY_ID), getSerializable(SalePageListFragment.ARG_SHOP_TYPE),
                getSerializable(SalePageListFragment.ARG_LIST_MODE), getSerializable(SalePageListFragment.ARG_SORT_ORDER))
        })
    }

    @Test
    fun layoutRules() {
        // The registered handler wins for the e-coupon list.
        val coupons = open(router.getLayoutRoute(item("ECouponList"), 0))
        // Building CouponMainActivity makes it parse its own intent into typed arguments, so the
        // handler's list and ecoupon are checked as the screen sees them.
        assertEquals(CouponMainActivityArgs("list", "ecoupon"),
            Robolectric.buildActivity(CouponMainActivity::class.java, coupons).create().get().args)
        // A relative link gets the shop's host; a link to another shop's /ref/ page opens home.
        assertEquals("Abc", fragmentOf(open(router.getLayoutRoute(item("CustomLink", link = "/Page/Abc"), 0))).second!!
            .getString("CustomPageHashCode"))
        // Both schemes are tried so that the other-shop check holds for http as well as https.
        for (scheme in listOf("http", "https")) assertEquals(MainActivity::class.java.name,
            open(router.getLayoutRoute(item("CustomLink", link = "$scheme://shop.test/ref/99/page/x"), 0)).component?.className)
        // An unrouted link opens as a web page; a short property or an unknown type gives nothing.
        assertEquals("https://elsewhere.test/a", fragmentOf(open(router.getLayoutRoute(
            item("Url", link = "https://elsewhere.test/a"), 0))).second!!.getString("com.torlanix.extra.url"))
        // This is the same type as the working category item, so only the property's length
        // changes the result to null.
        assertNull(router.getLayoutRoute(item("Category", property = "xx"), 0))
        // An unknown target type gives null, not a fallback route.
        assertNull(router.getLayoutRoute(item("Nope"), 0))
    }

    /**
     * CustomField1 carries the target's id or other detail for the router.
     */
    private fun message(type: String?, field1: String? = null) = NotifyMessage().apply { TargetType = type; CustomField1 = field1 }

    @Test
    fun pushMessageOpensItsScreen() {
        // CustomField1 321 becomes the SalePageId Int extra.
        assertEquals(321, open(router.getNotifyRoute(message("SalePage", "321"))).getIntExtra(
            "com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SalePageId", 0))
        // The router's determiners come first.
        val coupons = open(router.getNotifyRoute(message("ECouponList")))
        // ECouponList opens CouponMainActivity directly, not a fragment in the holder.
        assertEquals(CouponMainActivity::class.java.name, coupons.component?.className)
    }

    @Test
    fun notifyRules() {
        // An unknown type and a missing type both give null.
        assertNull(router.getNotifyRoute(message("Nope", "1")))
        assertNull(router.getNotifyRoute(message(null)))
        // Home is an IntentRoute with clearTop set.
        assertTrue((router.getNotifyRoute(message("Home")) as IntentRoute).clearTop)
        // A target with too few parts is recorded and gives nothing.
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Cleared first so that single() sees only what this call records.
        crashlytics.exceptions.clear()
        // The comma field has two parts; the index error this raises is caught, recorded and
        // turned into null instead of reaching the caller.
        assertNull(router.getNotifyRoute(message("TradesOrderDetail", "a,b")))
        assertTrue(crashlytics.exceptions.single() is IndexOutOfBoundsException)
        // After a login, the screen it was asked for opens from the activity's extras.
        router.activityExtras = Bundle().apply {
            putString("com.torlanix.base.utils.navigator.argument.provider.LoginPageArgumentProvider.RealFragment",
                MyTradesOrderFragment::class.java.name)
        }
        // LoginRedirect reads the fragment name from activityExtras, so the extras must be in
        // place before the route is requested.
        assertEquals(MyTradesOrderFragment::class.java.name, fragmentOf(open(router.getNotifyRoute(message("LoginRedirect")))).first)
    }

    @Test
    fun pushMessageThatOpensTheAppReachesItsScreen() {
        // The push message travels as a Parcelable-or-Serializable extra on the welcome screen's
        // intent.
        val push = Intent(app, WelcomePageActivity::class.java)
            .putExtra("com.torlanix.gcm.notify.message", message("CustomPage", "Summer"))
        val welcome = Robolectric.buildActivity(WelcomePageActivity::class.java, push).setup().get()
        // The welcome screen forwards asynchronously, so the test waits until it has started
        // something.
        idleUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        val toMain = shadowOf(welcome).nextStartedActivity
        // MainActivity reads the carried message and starts the custom page, which is then taken
        // from the application's queue.
        Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        // CustomField1 Summer becomes the custom page's hash code.
        assertEquals("Summer", fragmentOf(shadowOf(app).nextStartedActivity).second!!.getString("CustomPageHashCode"))
    }

    @Test
    fun linkIntents() {
        // Builds MainActivity with a link intent and returns the first activity it starts in
        // response.
        fun opened(intent: Intent): Intent {
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            return shadowOf(app).nextStartedActivity
        }
        // In this URI, HiddenPage is the host and Vip2 the path.
        val scheme = Intent(Intent.ACTION_VIEW, Uri.parse("torlanixshop://HiddenPage/Vip2"))
        // The phone hands the shop's own scheme to the launcher.
        assertEquals(WelcomePageActivity::class.java.name, app.packageManager.resolveActivity(scheme, 0)!!.activityInfo.name)
        // MainActivity routes the scheme link itself, even though the system resolves that scheme
        // to the welcome screen.
        assertEquals("Vip2", fragmentOf(opened(scheme)).second!!.getString("HiddenSalePageHashCode"))
        // The mixed-case SalePage segment under /ref/1/ still opens product 8.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.test/ref/1/SalePage/8"))
        assertEquals(8, opened(web).getIntExtra(
            "com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SalePageId", 0))
        // With the from.fdl flag set, an unmatched shop link opens in the web screen with its URL
        // unchanged.
        val fdl = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.test/elsewhere/unknown"))
            .putExtra("com.torlanix.welcomepageactivity.from.fdl", true)
        assertEquals("https://shop.test/elsewhere/unknown", fragmentOf(opened(fdl)).second!!.getString("com.torlanix.extra.url"))
        // A sign-in provider's return link is logged to the crash reporter without its token.
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.exceptions.clear()
        // The query holds access_token and state values that the logging must strip.
        Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("torlanixshop://ThirdPartyAuth?access_token=tok123&state=s1"))).setup()
        val logged = crashlytics.exceptions.map { it.message!! }
        assertTrue(logged.any { "torlanixshop://ThirdPartyAuth" in it })
        // none is also true for an empty list, so it is the any check above that proves something
        // was logged.
        assertTrue(logged.none { "tok123" in it })
    }
}
