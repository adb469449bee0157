/*
 * Dialog button handler that dismisses the dialog and then sends a back press to the activity of
 * the fragment held by the load callback.
 */
package app.promotion.list;

import android.content.DialogInterface;

import com.torlanix.module.promotion.ui.list.PromotionListFragment;

public class PromotionBackDialogClickListener implements DialogInterface.OnClickListener {
    public final PromotionListFragment.PromotionLoadCallback callback;

    public PromotionBackDialogClickListener(PromotionListFragment.PromotionLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The activity is null when the fragment is detached, and then only the dismissal happens.
        if (this.callback.fragment.getActivity() != null) {
            this.callback.fragment.getActivity().onBackPressed();
        }
    }
}
