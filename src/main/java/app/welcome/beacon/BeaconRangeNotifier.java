package app.welcome.beacon;

import com.torlanix.event.LocationWizardConnectEvent;
import com.torlanix.locationwizard.LocationWizardCouponFragment;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.Collection;

import de.greenrobot.event.EventBus;

/**
 * Takes the ranged beacons while the fragment scans; a beacon at Immediate or Near proximity is a
 * match and posts the sticky connect event.
 */
public class BeaconRangeNotifier implements RangeNotifier {
    public final LocationWizardCouponFragment fragment;

    public BeaconRangeNotifier(LocationWizardCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Once a match clears scanning, later callbacks return here, so one scan posts the connect
        // event only once.
        if (!fragment.scanning || fragment.paired) {
            return;
        }
        for (Beacon beacon : beacons) {
            LocationWizardCouponFragment.Proximity proximity = proximity(beacon.getDistance());
            if (proximity == LocationWizardCouponFragment.Proximity.Immediate || proximity == LocationWizardCouponFragment.Proximity.Near) {
                // Cleared before posting so BeaconScanTask also returns at its guard and cannot
                // post the disconnect event after a match.
                fragment.scanning = false;
                EventBus.getDefault().postSticky(new LocationWizardConnectEvent("bluetoothIsConnect"));
                return;
            }
        }
    }

    /** Within half a metre is Immediate, within three Near, further Far; a negative distance is Unknown. */
    static LocationWizardCouponFragment.Proximity proximity(double distance) {
        // The bounds are exclusive. For example, 0.5 is Near and 3.0 is Far.
        if (distance < 0) {
            return LocationWizardCouponFragment.Proximity.Unknown;
        } else if (distance < 0.5) {
            return LocationWizardCouponFragment.Proximity.Immediate;
        } else if (distance < 3.0) {
            return LocationWizardCouponFragment.Proximity.Near;
        }
        return LocationWizardCouponFragment.Proximity.Far;
    }
}
