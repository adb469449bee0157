/*
 * Drives the installment bank list end to end under Robolectric. A link into MainActivity carries
 * the real fragment and its argument, and the intent MainActivity starts is replayed into
 * ContentFragmentHolderActivity. The title and bank list texts are then read back. The two tests
 * show which text wins when a DisplayPayType carries both an installment plan and limited banks,
 * and what shows when there is no plan.
 */
package com.torlanix.installment

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.welcome.R_id
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.MainActivity
import com.torlanix.data.model.installment.InstallmentShopInstallmentList
import com.torlanix.data.model.shoppingcart.v4.DisplayPayType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The installment bank list, opened as a routed screen with its pay type. */
@RunWith(RobolectricTestRunner::class)
class BankListFragmentTest {

    /** The app's link that opens, after login, the screen the login provider hands on: here the bank list. */
    private fun open(payType: DisplayPayType): AppCompatActivity {
        val app = RuntimeEnvironment.getApplication()
        // The extra keys are this class name joined with a suffix, and it appears only as a
        // string, so renaming that class means changing this string too.
        val provider = "com.torlanix.base.utils.navigator.argument.provider.LoginPageArgumentProvider"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("torlanixshop://LoginRedirect"))
            .putExtra("$provider.RealFragment", BankListFragment::class.java.name)
            .putExtra("$provider.RealArgument", bundleOf("com.extra.shopinstallmentlist" to payType))
        // setup() takes MainActivity through create, start and resume, where it handles the link;
        // the test reads the activity it starts from the shadow application and uses MainActivity
        // no further.
        Robolectric.buildActivity(MainActivity::class.java, link).setup()
        val intent = shadowOf(app).nextStartedActivity
        // Fails before the holder activity is built if the redirect did not target the bank list.
        assertEquals(BankListFragment::class.java.name, intent.getStringExtra(ContentFragmentHolderActivity.EXTRA_FRAGMENT))
        return Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, intent).setup().get()
    }

    /**
     * Returns the title text first and the bank list text second, the order the assertions compare
     * against.
     */
    private fun texts(activity: AppCompatActivity) =
        listOf(R_id.tv_bank_list_title, R_id.tv_bank_list).map { activity.findViewById<TextView>(it).text.toString() }

    @Test
    fun installmentPlanShowsItsBanksAndWinsOverLimitedBanks() {
        // Plan count "6" and label "0% interest" give the title "6 installments, 0% interest", and
        // its two banks are joined with ", ".
        val plan = InstallmentShopInstallmentList("6", false, "0% interest", listOf("First Bank", "Harbour Bank"))
        // "Only Bank" is also given as a limited bank, yet none of it shows, so the plan takes
        // precedence.
        val activity = open(DisplayPayType(plan, listOf("Only Bank")))
        assertEquals(listOf("6 installments, 0% interest", "First Bank, Harbour Bank"), texts(activity))
    }

    @Test
    fun limitedBanksWithoutAPlan() {
        // With a null plan the title falls back to a fixed line, and the limited banks are joined
        // with ", ".
        val activity = open(DisplayPayType(null, listOf("Only Bank", "Second Bank")))
        assertEquals(listOf("Cards of these banks can pay", "Only Bank, Second Bank"), texts(activity))
    }
}
