package com.torlanix.base.views.appcompat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlanix.ContentFragmentHolderActivity;

/**
 * A page with pull to refresh: the subclass sets {@link #swipeRefreshLayout}, calls
 * {@link #initSwipeRefreshLayout()}, reloads in {@link #onRefresh()} and calls
 * {@link #stopRefreshing()} when done. It also holds its host activity, the host's action bar and
 * a {@link TitleHelper} for the page's title.
 */
public abstract class PullToRefreshFragmentV3 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected AppCompatActivity hostActivity;
    protected ActionBar actionBar;
    protected final TitleHelper titleHelper = new TitleHelper();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hostActivity instanceof ContentFragmentHolderActivity) {
            ((ContentFragmentHolderActivity) hostActivity).initToolbar();
        }
        actionBar = hostActivity != null ? hostActivity.getSupportActionBar() : null;
    }

    protected void initSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    protected void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
