/*
 * Starts checkout of every basket item when the checkout button is tapped. CheckoutItemMapper maps
 * each item to a stream, flatMap merges the streams, and a CheckoutSubscriber consumes the result;
 * all three share one BasketCheckoutCallback. On success the callback refreshes the basket view,
 * logs an add-to-cart event per item, shows any server message and then clears the basket. The
 * buy-now hook logs the total price under a category chosen by whether the basket is in the
 * shopping cart.
 */
package app.promotion.basket.listener;

import android.content.DialogInterface;
import android.view.View;

import com.torlanix.data.model.promotion.basket.item.BasicBasketSalePageList;
import com.torlanix.module.promotion.ui.basket.view.BasketLayout;
import com.torlanix.module.promotion.ui.v2.PromoteDetailFragment;

import app.welcome.modules.promotion.PromotionStrings;
import app.welcome.modules.promotion.ui.basket.BasketCheckoutCallback;
import app.welcome.modules.promotion.ui.basket.BasketPresenter;
import app.welcome.modules.promotion.ui.basket.CheckoutItemMapper;
import app.welcome.modules.promotion.ui.basket.CheckoutSubscriber;
import app.image.dialog.BundleUtils;
import app.core.base.tracking.PurchaseTracker;
import app.welcome.analytics.Analytics;
import app.welcome.AppStrings;

import io.reactivex.Flowable;

import java.util.List;

public class BasketCheckoutClickListener implements View.OnClickListener {
    public final BasketLayout basketLayout;

    public BasketCheckoutClickListener(BasketLayout basketLayout) {
        this.basketLayout = basketLayout;
    }

    @Override
    public void onClick(View v) {
        // With an empty basket the tap does nothing at all: no listener call, no tracking and no
        // request.
        if (!BasketLayout.getSalePageList(basketLayout).isEmpty()) {
            ((PromoteDetailFragment.DetailBasketListener) this.basketLayout.listener).onBasketClick("basketGoToShoppingCart");
            // The fragment is told that checkout has started before any request is made. The
            // matching onCheckoutFinished call is in onCheckoutSucceeded.
            PromoteDetailFragment.onCheckoutStarted(((PromoteDetailFragment.DetailBasketListener) this.basketLayout.listener).fragment);

            BasketPresenter presenter = this.basketLayout.presenter;
            BasketCheckoutCallback checkoutCallback = new BasketCheckoutCallback() {
                @Override
                public void onCheckoutSucceeded(String message) {
                    PurchaseTracker.instance.update(null);
                    PromoteDetailFragment.onCheckoutFinished(((PromoteDetailFragment.DetailBasketListener) basketLayout.listener).fragment);

                    // The list is read again at success time, so it reflects the basket as it is
                    // then. The same list is shown and logged before the basket is cleared.
                    List<BasicBasketSalePageList> basketSalePageList = BasketLayout.getSalePageList(basketLayout);
                    basketLayout.showBasketItems(basketSalePageList);

                    for (BasicBasketSalePageList item : basketSalePageList) {
                        // Each item is logged with its quantity, its sale page id and SKU id as
                        // strings, its title, its price as a double, its SKU property and the
                        // promotion detail screen name.
                        Analytics.logAddToCart(item.getQty(), String.valueOf(item.getSalePageId()), item.getTitle(), item.getPrice().doubleValue(), String.valueOf(item.getSaleProductSKUId()), item.getSkuProperty(), basketLayout.getContext().getString(PromotionStrings.fa_promotion_detail));
                    }

                    // A non-empty message clears the basket only after the user taps the dialog
                    // button. An empty message clears it at once.
                    if (!message.isEmpty()) {
                        BundleUtils.showDialog(basketLayout.getContext(), message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BasketLayout.clearBasket(basketLayout);
                            }
                        });
                    } else {
                        BasketLayout.clearBasket(basketLayout);
                    }
                }

                @Override
                public void onBuyNowTracked(long totalPrice) {
                    if (basketLayout.isInShoppingCart) {
                        Analytics.trackEvent(basketLayout.getContext().getString(AppStrings.ga_category_promotepagev2_shoppingcart), basketLayout.getContext().getString(AppStrings.ga_action_buynow), String.valueOf(totalPrice));
                    } else {
                        Analytics.trackEvent(basketLayout.getContext().getString(AppStrings.ga_category_promotepagev2), basketLayout.getContext().getString(AppStrings.ga_action_buynow), String.valueOf(totalPrice));
                    }
                }
            };

            List<BasicBasketSalePageList> basketSalePageList = BasketLayout.getSalePageList(this.basketLayout);
            // flatMap merges the per-item results, so they may arrive in a different order from
            // the basket when the inner streams are asynchronous. No scheduler is set here.
            Flowable.fromIterable(basketSalePageList).flatMap(new CheckoutItemMapper(presenter, checkoutCallback)).subscribeWith(new CheckoutSubscriber(presenter.dataManager, checkoutCallback));
        }
    }

}
