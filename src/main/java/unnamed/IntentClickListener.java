/*
 * Turns a click into an activity launch through the ContactView's context, with the mode choosing
 * the intent. Mode 0 sends an ACTION_SENDTO intent whose mailto URI is built from the string. Mode
 * 1 sends an ACTION_VIEW intent with the string parsed as a URI.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.shared.info.contact.view.ContactView;

public final class IntentClickListener implements View.OnClickListener {
    // 0: compose an e-mail to the address, 1: open the address in a viewer
    public final int mode;

    public final Object host;

    /**
     * Must hold a String, because both branches cast it before building the URI.
     */
    public final Object url;

    public IntentClickListener(int mode, Object host, Object url) {
        this.mode = mode;
        this.host = host;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            if (this.mode == 1) {
                ((ContactView) this.host).context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) this.url)));
            } else {
                throw null;
            }
        } else {
            ((ContactView) this.host).context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", (String) this.url, null)));
        }
    }
}
