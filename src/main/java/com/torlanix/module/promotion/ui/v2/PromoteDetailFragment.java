package com.torlanix.module.promotion.ui.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlanix.module.promotion.ui.basket.view.BasketLayout;

import app.welcome.modules.promotion.ui.basket.BasketPresenter;

/**
 * A promotion's detail page, here as far as its basket: the basket bar and the presenter that
 * holds the basket's lines. Opened from the shopping cart when {@link #ARG_FROM_SHOPPING_CART} is set.
 */
public class PromoteDetailFragment extends Fragment {
    public static final String ARG_FROM_SHOPPING_CART = "fromShoppingCart";

    public boolean fromShoppingCart;
    public BasketPresenter basketPresenter;
    public BasketLayout basketLayout;
    public boolean checkingOut;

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

    public String lastBasketClick;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fromShoppingCart = getArguments() != null && getArguments().getBoolean(ARG_FROM_SHOPPING_CART);
        basketPresenter = new BasketPresenter();
        basketLayout = new BasketLayout(requireContext(), new DetailBasketListener(this), basketPresenter);
        basketLayout.isInShoppingCart = fromShoppingCart;
        return basketLayout;
    }

    /** Shows the basket without the line just removed. */
    public static void onItemRemoved(PromoteDetailFragment fragment, long salePageId) {
        fragment.basketLayout.showBasketItems(fragment.basketPresenter.getSalePageList());
    }

    public static void onCheckoutStarted(PromoteDetailFragment fragment) {
        fragment.checkingOut = true;
        fragment.basketLayout.checkoutButton.setEnabled(false);
    }

    public static void onCheckoutFinished(PromoteDetailFragment fragment) {
        fragment.checkingOut = false;
        fragment.basketLayout.checkoutButton.setEnabled(true);
    }
}
