/*
 * Builds a promotion's detail page. It reads the promotion id and the from-cart flag from its
 * arguments, makes a BasketPresenter and a BasketLayout over it, and appends the bar under the
 * inflated layout. The promotion is fetched once per view, and its title and one row per sale page
 * are shown; when the result has no data, a dialog shows the server's message instead. Adding a
 * product puts a line into the presenter and shows the presenter's lines on the bar again. The
 * static methods let other code refresh the bar after a removal and block checkout while one runs.
 */
package com.torlanix.module.promotion.ui.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlanix.R;
import com.torlanix.data.model.promotion.basket.item.BasicBasketSalePageList;
import com.torlanix.data.model.promotion.detail.PromotionDetail;
import com.torlanix.module.promotion.ui.basket.view.BasketLayout;
import com.torlanix.retrofit.TorlaNixApiClient;

import app.image.dialog.BundleUtils;
import app.network.rx.transformer.RxSchedulers;
import app.rx.ErrorLoggingSubscriber;
import app.welcome.modules.promotion.ui.basket.BasketPresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A promotion's detail page: the promotion's title and products from the server, each with an add
 * button that puts it into the basket, over the basket bar and the presenter that holds the
 * basket's lines. Opened from the shopping cart when {@link #ARG_FROM_SHOPPING_CART} is set.
 */
public class PromoteDetailFragment extends Fragment {
    public static final String ARG_FROM_SHOPPING_CART = "fromShoppingCart";
    public static final String ARG_PROMOTION_ID = "com.torlanix.promotion.id";

    public boolean fromShoppingCart;
    public BasketPresenter basketPresenter;
    public BasketLayout basketLayout;
    /**
     * True between onCheckoutStarted and onCheckoutFinished.
     */
    public boolean checkingOut;
    public TextView titleView;
    public LinearLayout productsView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** The basket's listener, which hands its fragment to the basket's click handlers. */
    public static class DetailBasketListener implements BasketLayout.BasketListener {
        public final PromoteDetailFragment fragment;

        public DetailBasketListener(PromoteDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBasketClick(String target) {
            fragment.lastBasketClick = target;
        }
    }

    /**
     * The target of the most recent basket tap; null until the first tap.
     */
    public String lastBasketClick;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // False when the fragment has no arguments.
        fromShoppingCart = getArguments() != null && getArguments().getBoolean(ARG_FROM_SHOPPING_CART);
        // A new presenter and bar come with each view, so lines added under an earlier view are
        // not in this view's bar.
        basketPresenter = new BasketPresenter();
        basketLayout = new BasketLayout(requireContext(), new DetailBasketListener(this), basketPresenter);
        basketLayout.isInShoppingCart = fromShoppingCart;
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.promotion_detail_fragment, container, false);
        titleView = view.findViewById(R.id.promotion_detail_title);
        productsView = view.findViewById(R.id.promotion_detail_products);
        // Added after the inflated children, so the bar sits below the title and products.
        view.addView(basketLayout);
        // 0 when the fragment has no arguments.
        int promotionId = getArguments() == null ? 0 : getArguments().getInt(ARG_PROMOTION_ID);
        disposables.add(RxSchedulers.ioToMain(TorlaNixApiClient.instance.apiService.getPromotionDetail(promotionId))
                .subscribeWith(new ErrorLoggingSubscriber<PromotionDetail>() {
                    @Override
                    public void onNext(PromotionDetail detail) {
                        // With no data the page shows only the dialog; the title and rows stay
                        // empty.
                        if (detail.Data == null) {
                            BundleUtils.showDialog(getContext(), detail.Message, null);
                            return;
                        }
                        titleView.setText(detail.Data.Title);
                        for (PromotionDetail.SalePage salePage : detail.Data.SalePageList) {
                            // Rows are added in the order of SalePageList.
                            showSalePage(inflater, salePage);
                        }
                    }
                }));
        return view;
    }

    /** Adds a product's row, whose add button puts one of it into the basket. */
    private void showSalePage(LayoutInflater inflater, PromotionDetail.SalePage salePage) {
        // Inflated against productsView for its layout parameters but not attached, then added at
        // the end.
        View row = inflater.inflate(R.layout.promotion_detail_product_item, productsView, false);
        ((TextView) row.findViewById(R.id.promotion_detail_product_title)).setText(salePage.Title + " " + salePage.SkuProperty + " " + salePage.Price.toPlainString());
        row.findViewById(R.id.promotion_detail_product_add).setOnClickListener(v -> {
            basketPresenter.addItem(new BasicBasketSalePageList(salePage.SalePageId, salePage.SkuId, salePage.Title, 1, salePage.Price, salePage.SkuProperty));
            // Needed because the bar shows a copy of the lines; without it the added line would
            // not appear.
            basketLayout.showBasketItems(basketPresenter.getSalePageList());
        });
        productsView.addView(row);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A detail result that arrives after the view is gone is dropped instead of touching its
        // views.
        disposables.clear();
    }

    /** Shows the basket without the line just removed. */
    public static void onItemRemoved(PromoteDetailFragment fragment, long salePageId) {
        // Only shows the presenter's list again, so the line must already be gone from that list
        // when this is called.
        fragment.basketLayout.showBasketItems(fragment.basketPresenter.getSalePageList());
    }

    public static void onCheckoutStarted(PromoteDetailFragment fragment) {
        fragment.checkingOut = true;
        // The disabled button keeps a second checkout from starting until onCheckoutFinished
        // enables it.
        fragment.basketLayout.checkoutButton.setEnabled(false);
    }

    public static void onCheckoutFinished(PromoteDetailFragment fragment) {
        fragment.checkingOut = false;
        fragment.basketLayout.checkoutButton.setEnabled(true);
    }
}
