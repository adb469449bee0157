/*
 * Dialog button handler that dismisses the dialog and then sends a back press to the discount
 * fragment's activity.
 */
package app.promotion.list;

import android.content.DialogInterface;

import com.torlanix.module.promotion.ui.list.PromotionDiscountDataFragment;

public class BackPressDialogClickListener implements DialogInterface.OnClickListener {
    public final PromotionDiscountDataFragment fragment;

    public BackPressDialogClickListener(PromotionDiscountDataFragment promotionDiscountDataFragment) {
        this.fragment = promotionDiscountDataFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // getActivity is null once the fragment is detached, and the back press is then skipped.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().onBackPressed();
        }
    }
}
