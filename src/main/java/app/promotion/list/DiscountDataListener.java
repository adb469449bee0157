/*
 * Adapter listener that only keeps a reference to the discount fragment it was built for.
 */
package app.promotion.list;

import com.torlanix.module.promotion.ui.list.PromotionDiscountDataFragment;

public class DiscountDataListener implements PromotionListAdapter.Listener {
    public final PromotionDiscountDataFragment fragment;

    public DiscountDataListener(PromotionDiscountDataFragment promotionDiscountDataFragment) {
        this.fragment = promotionDiscountDataFragment;
    }
}
