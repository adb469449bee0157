/*
 * Opens the dialer for a number held as text, through the PhoneCall contract. call builds an
 * ACTION_DIAL intent and starts it only when some activity resolves it; otherwise it shows a long
 * toast with the no-dialing message. isSupported reports false.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.base.R;
import app.module.call.PhoneCall;

public class DialAction implements PhoneCall {

    public CharSequence text;

    public DialAction(CharSequence str) {
        text = str;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void call(@Nullable Context context) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        // Text containing tel: anywhere is parsed as is, while "555 0100" becomes tel:555 0100.
        Uri uri = text.toString().contains("tel:")
                ? Uri.parse(text.toString())
                : Uri.parse(new StringBuilder("tel:").append(text).toString());
        intent.setData(uri);
        final PackageManager pm = context.getPackageManager();
        // Checking first keeps startActivity from throwing ActivityNotFoundException on a device
        // with no dialer.
        if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        } else {
            String toast = context.getString(R.string.no_dialing_function_message);
            Toast.makeText(context.getApplicationContext(),
                    toast, Toast.LENGTH_LONG).show();
        }
    }
}
