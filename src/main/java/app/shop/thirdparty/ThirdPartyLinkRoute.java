package app.shop.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.module.call.PhoneCall;

/**
 * Opens a third-party link outside the app, in whatever app the phone views it with.
 */
public class ThirdPartyLinkRoute implements PhoneCall {

    public final String url;

    public ThirdPartyLinkRoute(String url) {
        this.url = url;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void call(@Nullable Context context) {
        // Uri.parse does no checking. With no app to view the link, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that isn't an activity start the viewer, in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
