package app.welcome.beacon;

import com.torlanix.event.LocationWizardConnectEvent;
import com.torlanix.locationwizard.LocationWizardCouponFragment;

import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * Runs each second while the fragment scans: counts the seconds in its pairState, and once
 * {@link #TIMEOUT_SECONDS} pass without a match posts the sticky disconnect event.
 */
public class BeaconScanTask extends TimerTask {
    public static final int TIMEOUT_SECONDS = 10;

    public final LocationWizardCouponFragment fragment;

    public BeaconScanTask(LocationWizardCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.scanning || fragment.paired) {
            return;
        }
        fragment.pairState++;
        // Using >= means a count already past the limit still times out. Clearing scanning makes
        // later ticks return at the guard, so the disconnect event posts once.
        if (fragment.pairState >= TIMEOUT_SECONDS) {
            fragment.scanning = false;
            EventBus.getDefault().postSticky(new LocationWizardConnectEvent("bluetoothIsDisconnect"));
        }
    }
}
