/*
 * Handles a tap on a basket row's delete button. It reads the sale page id and SKU id of the row's
 * item and the row's current adapter position. It then asks the fragment's basket presenter to
 * remove that item and notifies the fragment with the sale page id. Last, it logs a remove event
 * whose category depends on whether the fragment was opened from the shopping cart.
 */
package app.promotion.basket.adapter;

import android.view.View;

import com.torlanix.data.model.promotion.basket.item.BasicBasketSalePageList;
import com.torlanix.module.promotion.ui.basket.view.BasketLayout;
import com.torlanix.module.promotion.ui.v2.PromoteDetailFragment;

import app.welcome.analytics.Analytics;
import app.welcome.AppStrings;

public class BasketRemoveItemClickListener implements View.OnClickListener {
    public final BasicBasketSalePageList salePage;
    public final BasketItemViewHolder itemViewHolder;

    public BasketRemoveItemClickListener(BasketItemViewHolder basketItemViewHolder, BasicBasketSalePageList salePage) {
        this.itemViewHolder = basketItemViewHolder;
        this.salePage = salePage;
    }

    @Override
    public void onClick(View v) {
        BasketLayout.BasketListener listener = this.itemViewHolder.callback;
        long salePageId = this.salePage.getSalePageId();
        long saleProductSKUId = this.salePage.getSaleProductSKUId();
        // The position is read from the holder at click time rather than stored, so it reflects
        // moves made since binding. It can be NO_POSITION (-1) while the adapter has pending
        // changes.
        int position = this.itemViewHolder.getAdapterPosition();

        // This cast throws ClassCastException if the holder's callback is any other BasketListener
        // implementation.
        PromoteDetailFragment.DetailBasketListener basketListener = (PromoteDetailFragment.DetailBasketListener) listener;
        basketListener.fragment.basketPresenter.removeItem(salePageId, saleProductSKUId, position);
        PromoteDetailFragment.onItemRemoved(basketListener.fragment, salePageId);
        PromoteDetailFragment fragment = basketListener.fragment;
        if (fragment.fromShoppingCart) {
            // The sale page id is sent as the event label.
            Analytics.trackEvent(fragment.getString(AppStrings.ga_category_promotepagev2_shoppingcart), basketListener.fragment.getString(AppStrings.ga_action_remove_item), String.valueOf(salePageId));
        } else {
            Analytics.trackEvent(fragment.getString(AppStrings.ga_category_promotepagev2), basketListener.fragment.getString(AppStrings.ga_action_remove_item), String.valueOf(salePageId));
        }
    }
}
