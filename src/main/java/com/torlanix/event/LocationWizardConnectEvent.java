package com.torlanix.event;

/** The pairing result: "bluetoothIsConnect" when a store beacon matched, "bluetoothIsDisconnect" on timeout. */
public class LocationWizardConnectEvent {
    /**
     * Holds one of the two status strings named above; compare them exactly.
     */
    public final String mCurrentStatus;

    public LocationWizardConnectEvent(String currentStatus) {
        this.mCurrentStatus = currentStatus;
    }
}
