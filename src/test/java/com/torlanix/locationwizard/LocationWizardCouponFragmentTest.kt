/*
 * Tests the location wizard coupon screen in three states. With Bluetooth LE it first shows the
 * member's code and phone from the shop server data, then reacts to beacon ranging results. A
 * beacon that never comes before the timeout, or a device without the LE feature, leads to the
 * tell-staff view and an alert dialog. Each test routes to the fragment through
 * AnalyticsTracker.toFragment and builds ContentFragmentHolderActivity from the started intent. It
 * waits for the member code to be visible before asserting.
 */
package com.torlanix.locationwizard

import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import app.shop.base.util.navigator.AnalyticsTracker
import app.welcome.AppContainer
import app.welcome.beacon.BeaconRangeNotifier
import app.welcome.beacon.BeaconScanTask
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.MainActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.Region
import org.altbeacon.beacon.distance.DistanceCalculator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The location wizard: member info, a matching beacon, a timeout, and no Bluetooth LE. */
@RunWith(RobolectricTestRunner::class)
class LocationWizardCouponFragmentTest {
    /**
     * Runs the shop server whose data supplies the member fields compared in the first test.
     */
    @get:Rule
    val shop = ShopServerRule()

    private lateinit var controller: ActivityController<ContentFragmentHolderActivity>
    /**
     * Looked up on each access, so it reflects the fragment in the content frame of the current
     * controller.
     */
    private val fragment get() = controller.get().supportFragmentManager.findFragmentById(R.id.content_frame) as LocationWizardCouponFragment

    private fun open(bluetoothLe: Boolean) {
        val app = AppContainer.application
        // Set before the activity is built, so the screen already sees the feature value when it
        // starts.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, bluetoothLe)
        // The adapter is enabled in every case; only the LE feature flag differs between tests.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        AnalyticsTracker.toFragment(LocationWizardCouponFragment::class.java.name, Bundle()).call(app)
        controller = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Waiting for the member code keeps the beacon and timeout steps from running before the
        // member info has loaded.
        idleUntil { fragment.memberCodeView.visibility == View.VISIBLE }
    }

    /** A beacon the given number of metres away. */
    private fun beaconAt(metres: Double): Beacon {
        // Installed globally on Beacon before each build; with it, distance is (txPower - rssi) /
        // 10.
        Beacon.setDistanceCalculator(DistanceCalculator { txPower, rssi -> (txPower - rssi) / 10.0 })
        // RSSI inverts that formula: for 8 metres, rssi = -59 - 80 = -139, and (-59 - (-139)) / 10
        // = 8.0; for 1 metre it is -69, giving 1.0.
        return Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1").setId3("2")
            .setTxPower(-59).setRssi((-59 - metres * 10).toInt()).build()
    }

    @Test
    fun nearBeaconShowsTheMemberAndTheMatch() {
        open(bluetoothLe = true)
        val member = shop.server.data.getAsJsonObject("member")
        assertEquals(member.get("memberCode").asString, fragment.memberCodeView.text.toString())
        assertEquals(member.get("cellPhone").asString, fragment.memberCellPhoneView.text.toString())

        val notifier = BeaconRangeNotifier(fragment)
        // A single beacon at 8 metres, reported for the fragment's own region, leaves the match
        // image hidden.
        notifier.didRangeBeaconsInRegion(listOf(beaconAt(8.0)), fragment.beaconRegion)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, fragment.shopMatchImageView.visibility)

        // Adding a beacon at 1 metre pairs the screen even though the reported region is another
        // one with no ids set.
        notifier.didRangeBeaconsInRegion(listOf(beaconAt(8.0), beaconAt(1.0)), Region("r", null, null, null))
        idleUntil { fragment.paired }
        assertEquals(View.VISIBLE, fragment.shopMatchImageView.visibility)
        assertEquals(View.VISIBLE, fragment.navigateToHomeButton.visibility)
        // Its button goes home.
        fragment.navigateToHomeButton.performClick()
        // The home button starts MainActivity from the holder activity.
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun noBeaconBeforeTheTimeoutShowsTellStaffAndTheDialog() {
        open(bluetoothLe = true)
        // Puts the scan one step short of the timeout, so the test does not wait the whole period
        // for the dialog.
        fragment.pairState = BeaconScanTask.TIMEOUT_SECONDS - 1
        idleUntil { fragment.alertDialog != null }
        assertEquals(View.VISIBLE, fragment.tellStaffView.visibility)
        assertEquals("No store found", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title.toString())
    }

    @Test
    fun noBluetoothLeShowsItsDialog() {
        open(bluetoothLe = false)
        // Without the LE feature, the tell-staff view and the dialog are already there when open()
        // returns.
        assertEquals(View.VISIBLE, fragment.tellStaffView.visibility)
        assertEquals("Bluetooth not supported", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title.toString())
    }
}
