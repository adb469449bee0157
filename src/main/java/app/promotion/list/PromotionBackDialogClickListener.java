package app.promotion.list;

import android.content.DialogInterface;

import com.torlanix.module.promotion.ui.list.PromotionListFragment;

/**
 * Closes the dialog, then leaves the promotion list screen.
 */
public class PromotionBackDialogClickListener implements DialogInterface.OnClickListener {
    public final PromotionListFragment.PromotionLoadCallback fragment;

    public PromotionBackDialogClickListener(PromotionListFragment.PromotionLoadCallback callback) {
        this.fragment = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The fragment behind the callback may already be detached, so the back press is skipped
        // in that case.
        if (this.fragment.fragment.getActivity() != null) {
            this.fragment.fragment.getActivity().onBackPressed();
        }
    }
}
