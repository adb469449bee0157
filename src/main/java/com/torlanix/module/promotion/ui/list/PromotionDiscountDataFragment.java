/*
 * Loads the shop's discount promotions from the API in pages of PAGE_SIZE and keeps them in items,
 * with total holding the count the server reports. onCreateView builds the list and starts the
 * first load. A scroll listener asks for the next page when the list reaches its bottom, no load
 * is showing and fewer items are held than total. load shows the loading view and hands the result
 * to a PromotionDiscountSubscriber with a DiscountLoadCallback, which reports back through
 * bindDiscount and hideProgress. Pending requests are dropped when the view goes.
 */
package com.torlanix.module.promotion.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlanix.data.model.promotion.discount.PromotionDiscount;
import com.torlanix.retrofit.TorlaNixApiClient;

import java.util.ArrayList;
import java.util.List;

import app.promotion.list.DiscountCallback;
import app.promotion.list.ItemSpacingDecoration;
import app.promotion.list.PromotionDiscountSubscriber;
import app.promotion.list.PromotionListAdapter;
import app.welcome.LayoutIds;
import app.welcome.R_id;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A page of the promotion list: the shop's discount promotions, loaded page by page from the
 * server, or the empty view when it has none.
 */
public class PromotionDiscountDataFragment extends Fragment {
    public static final int PAGE_SIZE = 20;

    /**
     * Saved in onAttach, which runs before onCreateView uses it for the layout manager.
     */
    public Context context;
    public View contentView;
    public View emptyView;
    public View loadingView;
    public RecyclerView recyclerView;
    public final PromotionListAdapter adapter = new PromotionListAdapter();
    public List<PromotionDiscount.Promotion> items = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Tells the subscriber whether a load appends to the list or starts it again. */
    public static class DiscountLoadCallback implements DiscountCallback {
        public final PromotionDiscountDataFragment fragment;
        public final boolean isLoadMore;

        public DiscountLoadCallback(PromotionDiscountDataFragment fragment, boolean isLoadMore) {
            this.fragment = fragment;
            this.isLoadMore = isLoadMore;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.promotion_discount_fragment, container, false);
        contentView = view.findViewById(R_id.promotion_discount_content);
        emptyView = view.findViewById(R_id.promotion_discount_empty);
        loadingView = view.findViewById(R_id.promotion_discount_loading);
        recyclerView = view.findViewById(R_id.promotion_discount_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(0));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false once the list can move no further down. A
                // visible loading view keeps a second request from starting while one is out.
                // Because total is 0 before any result, no further page is asked for until the
                // first page has answered.
                if (!rv.canScrollVertically(1) && loadingView.getVisibility() != View.VISIBLE && items.size() < total) {
                    load(true);
                }
            }
        });
        load(false);
        return view;
    }

    /**
     * The promotion count from the latest result.
     */
    private int total;

    /** Loads the first page, or with {@code isLoadMore} the page after the items shown. */
    public void load(boolean isLoadMore) {
        loadingView.setVisibility(View.VISIBLE);
        // With 40 items held, a load more asks for offset 40 and up to 20 more; a first load asks
        // from 0.
        int offset = isLoadMore ? items.size() : 0;
        // Fetched on the io scheduler and delivered on the main thread, so the subscriber may
        // touch views; kept in disposables so onDestroyView can drop it.
        disposables.add(TorlaNixApiClient.instance.apiService.getPromotionDiscount(offset, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PromotionDiscountSubscriber(this, new DiscountLoadCallback(this, isLoadMore))));
    }

    public void hideProgress() {
        // Hiding it also lets the scroll listener start the next page.
        loadingView.setVisibility(View.GONE);
    }

    /** Adds the page's promotions to the list. */
    public void bindDiscount(PromotionDiscount result) {
        total = result.getData().getPromotionCount();
        // Appends the page's promotions to items; total is replaced by the latest count, not
        // summed.
        items.addAll(result.getData().getPromotionList());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending loads but, unlike dispose, leaves the container usable for a
        // later view of this fragment.
        disposables.clear();
    }
}
