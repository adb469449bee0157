/*
 * Checks what exists once Robolectric has created the application: the singletons it sets up and
 * what they share, the crash reporter, the GraphQL client and the language observer. The Firebase
 * classes used here expose what they received as the events, logs, exceptions and
 * collectionEnabled members, which the tests read directly. The client test queries
 * ShopServerRule's server.
 */
package com.torlanix

import android.util.Log
import app.image.CrashReporter
import app.image.LocaleCurrencyHelper
import app.repo.AppRepo
import app.resource.ResourceImpl
import app.stats.StatsImpl
import app.welcome.AppContainer
import app.welcome.AvailableLanguageObserver
import app.welcome.MigrationPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.torlanix.data.model.language.AvailableLanguage
import com.torlanix.data.model.language.AvailableLanguageData
import com.torlanix.graphql.api.AppStateQuery
import com.torlanix.graphql.api.GraphQLException
import com.torlanix.retrofit.TorlaNixApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat

/** The services the application starts, the crash log, the network client and the locale rules. */
@RunWith(RobolectricTestRunner::class)
class StartServicesTest {
    @get:Rule
    val shop = ShopServerRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startTimeServicesServeTheirCallers() {
        // An event with one attribute is recorded as the single string "share channel=line".
        StatsImpl.getInstance().logEventAttribute("share", "channel", "line")
        assertTrue(FirebaseAnalytics.getInstance(app).events.contains("share channel=line"))
        assertNotNull(ResourceImpl.getInstance().placeholder)
        // assertSame requires ResourceImpl to hand out the very cache object that AppContainer
        // holds, not an equal copy.
        assertSame(AppContainer.instance.imageCache, ResourceImpl.getInstance().imageCache)
        assertSame(app, AppRepo.getInstance().appContext)
        val prefs = MigrationPreferences.getInstance()
        // With no stored value, appRegisterDate falls back to 2013/07/01 00:00 in the default time
        // zone.
        assertEquals(SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2013/07/01 00:00").time, prefs.appRegisterDate)
        // commit() writes synchronously, so the getter on the next line parses the newly stored
        // "yyyy/MM/dd HH:mm" text.
        prefs.prefs.edit().putString("appRegisterDate", "2024/05/01 10:30").commit()
        assertEquals(SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2024/05/01 10:30").time, prefs.appRegisterDate)
    }

    @Test
    fun crashReporterKeepsInfoLogsAndExceptions() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // The Firebase instance outlives a single test, so its lists are cleared before the
        // exact-list assertions.
        crashlytics.logs.clear()
        crashlytics.exceptions.clear()
        val reporter = CrashReporter.instance
        // Trace: 42 and "Shoes" become "I/add_to_cart: 42_Shoes", and the DEBUG message is
        // dropped. The screen name joins with "_", and the web view line has its own format.
        // recordApiFailure goes to the exception list only, not to the logs.
        reporter.logAddToCart(42, "Shoes")
        reporter.log(Log.DEBUG, "tag", "dropped")
        reporter.logScreenName("Home", "7")
        reporter.logWebViewUrl("https://x/y", "pkg")
        reporter.recordApiFailure("AppState", "busy")
        assertEquals(listOf("I/add_to_cart: 42_Shoes", "I/screen_name: Home_7", "WebView Log , Packagename:pkg,Url:https://x/y"), crashlytics.logs)
        assertEquals("PythiaApiFail: ApiName:AppState, ErrorMsg:busy", crashlytics.exceptions.single().message)
        assertTrue(crashlytics.collectionEnabled)
    }

    @Test
    fun clientQueriesThroughTheCdnFormAndReportsErrors() {
        assertEquals("TorlaNix Shop", TorlaNixApiClient.queryCdn(AppStateQuery()).blockingFirst().shop!!.name)
        // Shop 99 does not exist on the server, so the GraphQL error surfaces through
        // blockingFirst as a GraphQLException carrying the server's message.
        val error = runCatching { TorlaNixApiClient.query(AppStateQuery(99)).blockingFirst() }.exceptionOrNull()
        assertTrue(error is GraphQLException && error.message == "No shop 99")
    }

    @Test
    fun defaultLanguageWithoutRegionIsApplied() {
        // The shop offers only "en", with no region, and it is also the default; the observer
        // receives it with return code "API0001".
        val data = AvailableLanguageData(listOf("en"), "en", false, false, emptyList(), null, null, false, null)
        // get() without setup() runs no lifecycle method; the activity is only handed to the
        // observer.
        val welcome = Robolectric.buildActivity(WelcomePageActivity::class.java).get()
        AvailableLanguageObserver(welcome).onNext(AvailableLanguage("API0001", data))
        assertEquals("en", LocaleCurrencyHelper.getSwitchLang())
        assertEquals("en", AppContainer.context.resources.configuration.locales[0].language)
    }
}
