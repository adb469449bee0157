/*
 * Any button press on the offline dialog hides the activity's offline content as INVISIBLE, so it
 * keeps its layout space. Nothing happens when the activity has no offline view, and the pressed
 * button is ignored.
 */
package app.welcome;

import android.content.DialogInterface;
import android.view.View;

import com.torlanix.WelcomePageActivity;
import com.torlanix.main.WelcomeOfflineView;

/**
 * This handles the click event on offline dialog.
 */
public class WelcomeOfflineDialogClickListener implements DialogInterface.OnClickListener {
    public final WelcomePageActivity activity;

    public WelcomeOfflineDialogClickListener(WelcomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WelcomeOfflineView offlineView = activity.offlineView;
        if (offlineView != null) {
            offlineView.contentView.setVisibility(View.INVISIBLE);
        }
    }
}
