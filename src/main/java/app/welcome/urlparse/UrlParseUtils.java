package app.welcome.urlparse;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/** Opens system screens. */
public final class UrlParseUtils {
    /** Opens the Bluetooth settings; nothing without an activity. */
    public static void openBluetoothSettings(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    private UrlParseUtils() {
    }
}
