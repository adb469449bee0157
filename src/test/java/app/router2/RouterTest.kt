/*
 * Exercises the second router end to end under Robolectric. It covers the route table and services
 * loaded at start and RouteMeta values built from a string resource, a URL path or a push message.
 * Each route is started against a context with an optional callback. A started route launches an
 * activity, which is read back from the application's shadow queue, or it commits a fragment.
 * Launched intents are decoded into typed arguments by building the target activity. Interceptors
 * run between start and launch: a throwing one ends in failure, LoginInterceptor diverts to login,
 * and LowMemoryInterceptor goes home. The callback sees start, then success or failure.
 */
package app.router2

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import app.router.log.checkGroupNames
import app.router.nav.NyRouter
import com.torlanix.nineyirouter.utils.OldMatcherFindGroupException
import java.util.regex.Pattern
import app.util.StringUtils
import com.torlanix.CouponMainActivity
import com.torlanix.LoginMainActivity
import com.torlanix.MainActivity
import com.torlanix.R
import com.torlanix.base.utils.router.LoginInterceptor
import com.torlanix.base.utils.router.NotificationDeterminer
import com.torlanix.data.model.NotifyMessage
import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor
import com.torlanix.nineyirouter.interceptor.LowMemoryInterceptor
import app.nav.args.CouponMainActivityArgs
import app.nav.args.LoginMainActivityArgs
import app.nav.args.MainActivityArgs
import app.router.nav.RouteType
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.HomePageFragment
import android.net.Uri
import org.junit.Assert.assertThrows
import app.promo.router.RouteHandlerLookup
import app.promo.router.StartWithRouteSetter
import app.promo.router.toNavigator
import app.shop.base.data.layout.LayoutTargetType
import com.torlanix.data.model.layout.LayoutTemplateData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The router as TorlaNixApp starts it: the route table, navigation by name, URL and push message,
 * the interceptors and the typed arguments of the screens it opens.
 */
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    /**
     * Routes are started with this context, and its shadow keeps every started intent in order.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Removes the oldest started intent, so each call consumes one start; it is null when nothing
     * was started.
     */
    private fun startedIntent(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Creates the activity so that its own parsing of the intent is what gets compared.
     */
    private fun couponArgs(intent: Intent): CouponMainActivityArgs =
        Robolectric.buildActivity(CouponMainActivity::class.java, intent).create().get().args

    /** Records what the router reports. */
    private class Events : DefaultRouteCallback() {
        /**
         * Kept in call order, so tests can check that start comes before success or failure and
         * that each is reported once.
         */
        val seen = mutableListOf<String>()
        override fun onRouteStart(route: RouteMeta) { seen += "start" }
        override fun onRouteSuccess(route: RouteMeta) { seen += "success" }
        override fun onRouteFailure(route: RouteMeta) { seen += "failure" }
    }

    @Test
    fun startLoadsRouteTableInterceptorsAndDeterminers() {
        // The route table has exactly three entries, keyed by activity class name.
        assertEquals(
            setOf(MainActivity::class.java.name, LoginMainActivity::class.java.name, CouponMainActivity::class.java.name),
            NyRouter.getRouteMap().keys
        )
        // Argument names keep their declared order, mainTab before subTab.
        assertEquals(listOf("mainTab", "subTab"), NyRouter.getRouteMap()[CouponMainActivity::class.java.name]!!.routeArgs.map { it.argName })
        val global = LowMemoryInterceptor::class.java.name
        // The interceptor map holds an instance under its class name, and the service lists that
        // name as its only global interceptor.
        assertTrue(NyRouter.getInterceptorsMap()[global] is LowMemoryInterceptor)
        assertEquals(listOf(global), Router2.routerService.interceptorService.names)
        val registry = Router2.routerService.determinerService
        // There is one resolver, the NotificationDeterminer, and there are two regex URL hooks;
        // urlHooksFillTheCouponTabs exercises both hooks.
        assertTrue(registry.resolvers.single() is NotificationDeterminer)
        assertEquals(2, registry.regexUrlDeterminer.hooks.size)
    }

    @Test
    fun navigatesByNameWithArgumentsAndReportsSuccess() {
        val events = Events()
        // The route name comes from a string resource, and configure fills a bundle whose keys
        // match the route's argument names.
        Router.RouterApi.resolveStringRes(R.string.routingCouponMainActivity).configure {
            routeArgs = Bundle().apply { putString("mainTab", "myecoupon"); putString("subTab", "coupon") }
        }.start(app, events)

        val intent = startedIntent()
        assertEquals(CouponMainActivity::class.java.name, intent.component?.className)
        assertEquals(CouponMainActivityArgs("myecoupon", "coupon"), couponArgs(intent))
        // The intent and both callbacks are present right after start returns, so this route runs
        // synchronously.
        assertEquals(listOf("start", "success"), events.seen)
    }

    @Test
    fun failingInterceptorReportsFailureAndOpensNothing() {
        val events = Events()
        Router.resolveStringRes(R.string.routingCouponMainActivity).configure {
            // Throwing instead of calling the observer ends the route: no activity starts and the
            // callback gets failure.
            interceptors += object : RouteInterceptor() {
                override fun intercept(route: RouteMeta, callback: RouteObserver) = throw IllegalStateException("stop")
            }
        }.start(app, events)

        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("start", "failure"), events.seen)
    }

    @Test
    fun urlHooksFillTheCouponTabs() {
        // The first hook takes both tabs from the path segments, myecoupon and giftecoupon.
        Router.resolvePath("https://shop.test/ecoupon/myecoupon/giftecoupon").start(app, null)
        assertEquals(CouponMainActivityArgs("myecoupon", "giftecoupon"), couponArgs(startedIntent()))

        // The second hook has no process: the route's arguments come from the named groups.
        Router.resolvePath("https://shop.test/coupon/list").start(app, null)
        assertEquals(CouponMainActivityArgs("list", "coupon"), couponArgs(startedIntent()))

        // The hooks match the link's path, so a query does not keep a link out.
        Router.resolvePath("https://shop.test/coupon/list?utm_source=mail").start(app, null)
        // With a query, only the path is matched, so the tabs come out as they would without it.
        assertEquals(CouponMainActivityArgs("list", "coupon"), couponArgs(startedIntent()))
        Router.resolvePath("https://shop.test/ecoupon/list/giftecoupon?from=mail").start(app, null)
        assertEquals(CouponMainActivityArgs("list", "giftecoupon"), couponArgs(startedIntent()))

        // An unknown sub tab is kept as null.
        Router.resolvePath("https://shop.test/ecoupon/list/other").start(app, null)
        // other is not a known sub tab, so subTab becomes null while mainTab list is kept.
        assertEquals(CouponMainActivityArgs("list", null), couponArgs(startedIntent()))

        // A path no hook matches still resolves, but to a RouteMeta with an empty name rather than
        // null.
        assertEquals("", Router.resolvePath("https://shop.test/product/1").name)
    }

    @Test
    fun pushMessageGoesThroughTheCouponDeterminers() {
        val message = NotifyMessage().apply { TargetType = "MyGiftECoupon" }
        // resolve gives null when no determiner claims the message, so the !! fails at once if
        // this type stops resolving.
        Router.resolve(message)!!.start(app, null)
        assertEquals(CouponMainActivityArgs("myecoupon", "giftecoupon"), couponArgs(startedIntent()))

        message.TargetType = "FreeShippingECouponList"
        Router.resolve(message)!!.start(app, null)
        // FreeShippingECouponList becomes the tabs list and freeshippingecoupon.
        assertEquals(CouponMainActivityArgs("list", "freeshippingecoupon"), couponArgs(startedIntent()))

        message.TargetType = "SalePage"
        // No determiner claims SalePage, so resolve gives null.
        assertNull(Router.resolve(message))
    }

    @Test
    fun loginInterceptorSendsLoggedOutUserToLoginFirst() {
        Router.resolveStringRes(R.string.routingCouponMainActivity).configure {
            routeArgs = Bundle().apply { putString("mainTab", "list"); putString("subTab", "coupon") }
            // The interceptor is added to this route only; the user is not logged in at this
            // point, so the route is diverted.
            interceptors += LoginInterceptor()
        }.start(app, null)

        val intent = startedIntent()
        assertEquals(LoginMainActivity::class.java.name, intent.component?.className)
        val login = Robolectric.buildActivity(LoginMainActivity::class.java, intent).setup().get()
        // The login screen carries the whole original route, name and arguments, to resume it
        // after login.
        val after = login.args.afterDestination!!
        assertEquals(CouponMainActivity::class.java.name, after.name)
        assertEquals("list", after.args.getString("mainTab"))

        // The login stand-in's button logs the member in and goes on to the route after login.
        login.findViewById<android.view.View>(R.id.login_button).performClick()
        assertTrue(StringUtils.isLoggedIn())
        assertEquals(CouponMainActivityArgs("list", "coupon"), couponArgs(startedIntent()))
        // Login finishes itself once it has forwarded the route.
        assertTrue(login.isFinishing)
        // Started again with the user logged in, the same route passes LoginInterceptor and opens
        // the coupon screen directly.
        Router.resolveStringRes(R.string.routingCouponMainActivity).configure {
            routeArgs = Bundle().apply { putString("mainTab", "list"); putString("subTab", "coupon") }
            interceptors += LoginInterceptor()
        }.start(app, null)
        assertEquals(CouponMainActivity::class.java.name, startedIntent().component?.className)
    }

    @Test
    fun startWithOpensMainActivityWhichStartsTheDestination() {
        // The setter puts MainActivity first: it is launched with CLEAR_TOP and carries the coupon
        // route as instantDestination.
        Router.resolvePath("https://shop.test/coupon/list")
            .configure(StartWithRouteSetter(app.getString(R.string.routingMainActivity)))
            .start(app, null)

        val intent = startedIntent()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertEquals(CouponMainActivity::class.java.name, MainActivityArgs.fromBundle(intent.extras!!).instantDestination!!.name)

        // Creating MainActivity with that intent makes it start the carried destination with its
        // arguments.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CouponMainActivity::class.java.name, next.component?.className)
        assertEquals(CouponMainActivityArgs("list", "coupon"), couponArgs(next))
    }

    @Test
    fun lowMemoryToastsAndGoesHome() {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Forcing lowMemory on the shadow ActivityManager makes the global interceptor act on any
        // route.
        shadowOf(manager).setMemoryInfo(ActivityManager.MemoryInfo().apply { lowMemory = true })

        Router.resolvePath("https://shop.test/coupon/list").start(app, null)

        assertEquals(app.getString(R.string.low_memory), ShadowToast.getTextOfLatestToast())
        val intent = startedIntent()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // Only the home intent was started; the coupon screen never was.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun fragmentAndExternalRoutesOpenThroughTheirNavigators() {
        val holder = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java).setup().get()
        // A FRAGMENT route names a fragment class and is committed into the holder's content
        // frame, so it is started from an activity.
        RouteMeta(RouteType.FRAGMENT, HomePageFragment::class.java.name, 0, Bundle(), listOf(), listOf(), null)
            .start(holder, null)
        // The commit is posted to the looper, so the looper is idled before looking.
        shadowOf(holder.mainLooper).idle()
        assertTrue(holder.supportFragmentManager.findFragmentById(R.id.content_frame) is HomePageFragment)

        val events = Events()
        // For an EXTERNAL route, the name is the URL itself, opened with ACTION_VIEW, and the
        // callback still reports start and success.
        RouteMeta(RouteType.EXTERNAL, "https://shop.test/terms", 0, Bundle(), listOf(), listOf(), null)
            .start(holder, events)
        val intent = shadowOf(holder).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://shop.test/terms"), intent.data)
        assertEquals(listOf("start", "success"), events.seen)
    }

    @Test
    fun patternGroupsMustBeNamedButEscapedParenthesesAreNoGroups() {
        // A named group followed by escaped parentheses passes, while an unnamed capturing group
        // throws OldMatcherFindGroupException.
        checkGroupNames(Pattern.compile("""/shop/(?<id>\d+)\(x\)"""))
        assertThrows(OldMatcherFindGroupException::class.java) { checkGroupNames(Pattern.compile("""/shop/(\d+)""")) }
    }

    @Test
    fun typedArgumentsRequireTheirKeys() {
        // fromBundle needs its keys present, so an empty bundle throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { MainActivityArgs.fromBundle(Bundle()) }
        assertThrows(IllegalArgumentException::class.java) { LoginMainActivityArgs.fromBundle(Bundle()) }
        val onlyMainTab = Bundle().apply { putString("mainTab", "list") }
        val error = assertThrows(IllegalArgumentException::class.java) { CouponMainActivityArgs.fromBundle(onlyMainTab) }
        // The message names the missing key.
        assertTrue(error.message!!.contains("subTab"))
        // A key holding null satisfies the reader.
        onlyMainTab.putString("subTab", null)
        // The key is now present with a null value, so subTab is read back as null.
        assertEquals(CouponMainActivityArgs("list", null), CouponMainActivityArgs.fromBundle(onlyMainTab))
    }

    @Test
    fun layoutHandlerAndUrlNavigatorOpenTheCouponList() {
        // Even with an empty LayoutTemplateData, the ECouponList handler opens the tabs list and
        // ecoupon; SalePage has no handler at all.
        RouteHandlerLookup.findHandler(LayoutTargetType.ECouponList)!!.createNavigator(LayoutTemplateData())!!.call(app)
        assertEquals(CouponMainActivityArgs("list", "ecoupon"), couponArgs(startedIntent()))
        assertNull(RouteHandlerLookup.findHandler(LayoutTargetType.SalePage))

        "https://shop.test/ecoupon/myecoupon/coupon".toNavigator()!!.call(app)
        // toNavigator goes through the same URL hooks, and a path they do not match gives null
        // instead of a navigator.
        assertEquals(CouponMainActivityArgs("myecoupon", "coupon"), couponArgs(startedIntent()))
        assertNull("https://shop.test/product/1".toNavigator())
    }
}
