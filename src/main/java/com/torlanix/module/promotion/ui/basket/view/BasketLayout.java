/*
 * Builds the promotion basket bar from the promotion_basket layout and lists the basket's lines in
 * basketContainer. The lines live in the BasketPresenter. The list shows a copy taken by
 * showBasketItems, so a change to the presenter's lines appears only after showBasketItems is
 * called again. Each button's click listener is handed this layout, and the static helpers let
 * other code read or empty the presenter's lines through a layout. setBasketState shows or hides
 * the list.
 */
package com.torlanix.module.promotion.ui.basket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlanix.R;
import com.torlanix.data.model.promotion.basket.item.BasicBasketSalePageList;

import java.util.ArrayList;
import java.util.List;

import app.promotion.basket.adapter.BasketItemViewHolder;
import app.promotion.basket.adapter.BasketRemoveItemClickListener;
import app.promotion.basket.listener.BasketCalculateClickListener;
import app.promotion.basket.listener.BasketCheckoutClickListener;
import app.promotion.basket.listener.BasketSwitchClickListener;
import app.welcome.modules.promotion.ui.basket.BasketPresenter;

/**
 * The promotion basket bar: the switch and calculate buttons open and close the list of basket
 * lines ({@link #basketContainer}); the checkout button puts the lines into the shopping cart.
 */
public class BasketLayout extends LinearLayout {

    /** Told of taps on the basket; the promotion page's listener also reaches its fragment. */
    public interface BasketListener {
        void onBasketClick(String target);
    }

    public enum BasketState { OpenBasket, CloseBasket }

    /**
     * Handed to each line's view holder when that holder is made; a holder made earlier keeps the
     * listener it was given.
     */
    public BasketListener listener;
    public BasketPresenter presenter;
    /**
     * Set by PromoteDetailFragment from its ARG_FROM_SHOPPING_CART argument.
     */
    public boolean isInShoppingCart;

    public final Button switchButton;
    public final Button calculateButton;
    public final Button checkoutButton;
    public final RecyclerView basketContainer;
    /**
     * Created at field initialisation, so it already exists when the constructor hands it to the
     * list.
     */
    private final BasketAdapter adapter = new BasketAdapter();

    public BasketLayout(Context context, BasketListener listener, BasketPresenter presenter) {
        super(context);
        this.listener = listener;
        this.presenter = presenter;
        setOrientation(VERTICAL);
        // Attaching to this layout makes the inflated views its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.promotion_basket, this, true);
        switchButton = findViewById(R.id.basket_switch);
        calculateButton = findViewById(R.id.basket_calculate);
        checkoutButton = findViewById(R.id.basket_checkout);
        basketContainer = findViewById(R.id.basket_container);
        basketContainer.setLayoutManager(new LinearLayoutManager(context));
        basketContainer.setAdapter(adapter);
        // Each listener is given this layout itself rather than single views.
        switchButton.setOnClickListener(new BasketSwitchClickListener(this));
        calculateButton.setOnClickListener(new BasketCalculateClickListener(this));
        checkoutButton.setOnClickListener(new BasketCheckoutClickListener(this));
    }

    /** Opens or closes the basket list, then lets the buttons be tapped again. */
    public void setBasketState(BasketState state) {
        // The switch and calculate buttons are enabled in either state.
        basketContainer.setVisibility(state == BasketState.OpenBasket ? View.VISIBLE : View.GONE);
        switchButton.setEnabled(true);
        calculateButton.setEnabled(true);
    }

    /** Shows the lines, and their count on the switch button. */
    public void showBasketItems(List<BasicBasketSalePageList> items) {
        switchButton.setText(getContext().getString(R.string.basket_count, items.size()));
        // A copy, so the rows show the lines as they were at this call; notifyDataSetChanged
        // rebinds every row since no finer change is known.
        adapter.items = new ArrayList<>(items);
        adapter.notifyDataSetChanged();
    }

    public static List<BasicBasketSalePageList> getSalePageList(BasketLayout layout) {
        // Returns the presenter's lines, not the adapter's copy.
        return layout.presenter.getSalePageList();
    }

    /** Empties the basket and closes it. */
    public static void clearBasket(BasketLayout layout) {
        // Clears the presenter's list in place, then shows it again so the rows and the count drop
        // to none before the list is hidden.
        layout.presenter.getSalePageList().clear();
        layout.showBasketItems(layout.presenter.getSalePageList());
        layout.setBasketState(BasketState.CloseBasket);
    }

    private class BasketAdapter extends RecyclerView.Adapter<BasketItemViewHolder> {
        List<BasicBasketSalePageList> items = new ArrayList<>();

        @NonNull
        @Override
        public BasketItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_basket_item, parent, false);
            // The outer layout's listener, as it is at the moment the holder is made.
            return new BasketItemViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull BasketItemViewHolder holder, int position) {
            BasicBasketSalePageList item = items.get(position);
            holder.skuView.setText(item.getTitle() + " " + item.getSkuProperty());
            holder.numberView.setText(String.valueOf(item.getQty()));
            holder.priceView.setText(item.getPrice().toPlainString());
            // A new remove listener on every bind, so a recycled holder acts on the line it shows
            // now, not one it showed before.
            holder.deleteButton.setOnClickListener(new BasketRemoveItemClickListener(holder, item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
