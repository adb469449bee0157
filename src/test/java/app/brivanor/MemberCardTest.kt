/*
 * Robolectric tests of the member card, run with the shop server rule, whose data some tests edit
 * through shop.server.data. One test follows a deep link into the holder activity and reads the
 * rendered names, presents, links and saved preferences. Another calls the display-link fetcher
 * directly with chosen return codes. Two more load the view model after changing the server's
 * member data or turning the Crm module off. Each waits with idleUntil until loading ends before
 * asserting.
 */
package app.brivanor

import android.app.Application
import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.brivanor.repo.BrivaNorData
import app.brivanor.repo.BrivaNorV2ViewModel
import app.brivanor.repo.PromotionDisplayLinkFetcher
import app.router.DeepLinkRouter
import app.shop.base.config.AppConfig
import app.welcome.module.AppModule
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.brivanor.v2.BrivaNorFragmentV2
import com.torlanix.idleUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The member card, opened from its deep link, and the display-link fetcher's return codes. */
@RunWith(RobolectricTestRunner::class)
class MemberCardTest {
    @get:Rule
    val shop = ShopServerRule()

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun deepLinkOpensTheMemberCardWithItsPresentsAndLinks() {
        AppConfig.shopDomain = "shop.example"
        // Routing the link only starts an activity. The test takes that intent from the shadow
        // application and builds the activity from it, so the fragment actually runs.
        DeepLinkRouter().getUrlRoute("https://shop.example/vipmember").call(app)
        val intent: Intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as BrivaNorFragmentV2
        val view = fragment.requireView()
        // The card data arrives after the view is created, so the test waits for loading to end
        // before reading any text.
        idleUntil { fragment.viewModel.loading.value == false }

        assertEquals("Lin", view.findViewById<TextView>(R.id.brivanor_member_name).text.toString())
        assertEquals("Gold card", view.findViewById<TextView>(R.id.brivanor_card_name).text.toString())
        // A VIP member under the member module gets the open-card and birthday statuses, for its own card number.
        assertEquals(
            "Open-card present Welcome coupon: Received\nBirthday present Birthday coupon: NotYet",
            view.findViewById<TextView>(R.id.brivanor_presents).text.toString(),
        )
        assertEquals("Member rules\nPoint shop", view.findViewById<TextView>(R.id.brivanor_links).text.toString())
        // The fetched links and present statuses are also written to the data saver's shared
        // preferences under these keys.
        val saved = fragment.viewModel.dataSaver.sharedPreferences()
        assert(saved.getString("com.torlanix.brivanor.v2.memberzonedatasaver.vipmemberdisplaylink", "")!!.contains("Point shop"))
        assert(saved.getString("com.torlanix.brivanor.v2.memberzonedatasaver.opencardpresentstatus", "")!!.contains("Received"))
    }

    @Test
    fun fetcherLoadsLinksForOkShowsTheMessageForApi0003AndGivesAnEmptyLinkOtherwise() = runBlocking {
        val viewModel = BrivaNorV2ViewModel(app)
        val fetcher = PromotionDisplayLinkFetcher(viewModel, app)
        // Builds member data with only the return code and message set, so the calls below differ
        // only in those two values.
        fun data(code: String, message: String = "") = BrivaNorData().apply {
            vipMemberDataRoot.returnCode = code
            vipMemberDataRoot.message = message
        }

        assertEquals(2, fetcher.fetch(data("API0001")).first().links!!.size)
        // An OK code loads the links without showing a toast.
        assertNull(ShadowToast.getTextOfLatestToast())

        // API0003 still loads both links, and also toasts the message it came with.
        assertEquals(2, fetcher.fetch(data("API0003", "Not a VIP yet")).first().links!!.size)
        assertEquals("Not a VIP yet", ShadowToast.getTextOfLatestToast())

        // An unlisted code gives an empty result instead of an error: both its return code and its
        // links are null.
        val empty = fetcher.fetch(data("API0002")).first()
        assertNull(empty.returnCode)
        assertNull(empty.links)
    }

    @Test
    fun nonVipMemberGetsOnlyTheNonVipPresent() {
        // Marking the server's member as NonVIP makes the view model report API0003. It then fills
        // only the non-VIP present, leaves both VIP statuses null, and toasts a message naming the
        // member.
        shop.server.data.getAsJsonObject("memberCard").addProperty("statusTypeDef", "NonVIP")
        val viewModel = BrivaNorV2ViewModel(app)
        viewModel.load()
        idleUntil { viewModel.loading.value == false }
        val data = viewModel.memberCard.value!!
        assertEquals("API0003", data.vipMemberDataRoot.returnCode)
        assertEquals("Join gift", data.nonVipOpenCardStatus!!.presentName)
        assertNull(data.openCardStatus!!.status)
        assertNull(data.birthdayStatus!!.status)
        assertEquals("Lin, you are not a VIP member yet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withCrmOffTheCardIsEmpty() {
        // The enabled modules are shared global state, so the finally block puts Crm back even
        // when an assertion fails, and later tests keep it.
        AppConfig.enabledModules.remove(AppModule.Crm)
        try {
            val viewModel = BrivaNorV2ViewModel(app)
            viewModel.load()
            idleUntil { viewModel.loading.value == false }
            // Without Crm the card object still exists, but its card name is null.
            assertNull(viewModel.memberCard.value!!.crmShopMemberCard!!.cardName)
        } finally {
            AppConfig.enabledModules.add(AppModule.Crm)
        }
    }
}
