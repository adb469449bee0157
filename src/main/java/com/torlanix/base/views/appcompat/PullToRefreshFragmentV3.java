package com.torlanix.base.views.appcompat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlanix.ContentFragmentHolderActivity;
import com.torlanix.R;
import com.torlanix.core.utils.ui.ElevationLevel;

/**
 * A page with pull to refresh: the subclass sets {@link #swipeRefreshLayout}, calls
 * {@link #initSwipeRefreshLayout()} (or {@link #setupSwipeRefreshLayout()}), reloads in
 * {@link #onRefresh()} and calls {@link #stopRefreshing()} when done; a list grows by
 * {@link #onLoadMore()}. It also holds its host activity and the host's action bar.
 */
public abstract class PullToRefreshFragmentV3 extends ActionBarFragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    protected AppCompatActivity hostActivity;
    protected ActionBar actionBar;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Null under any other activity, and then the toolbar and action bar steps below are
        // skipped.
        hostActivity = context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The holder's toolbar is made the action bar first, so actionBar is read only after it
        // exists.
        if (hostActivity instanceof ContentFragmentHolderActivity) {
            ((ContentFragmentHolderActivity) hostActivity).initToolbar();
        }
        actionBar = hostActivity != null ? hostActivity.getSupportActionBar() : null;
        Toolbar toolbar = getToolbar();
        // The toolbar is the fragment's own, the host's R.id.toolbar, or null when the layout has
        // none.
        if (toolbar != null) {
            ElevationLevel.elevate(toolbar, getElevationLevel());
        }
    }

    /** Wires {@link #swipeRefreshLayout}, which the screen sets first, to {@link #onRefresh()}. */
    public void setupSwipeRefreshLayout() {
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    protected void initSwipeRefreshLayout() {
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    public void initSwipeRefreshLayout(@Nullable SwipeRefreshLayout layout) {
        // A screen without pull to refresh passes null, and nothing is wired.
        if (layout == null) {
            return;
        }
        layout.setColorSchemeResources(R.color.colorPrimary);
        layout.setOnRefreshListener(this);
    }

    protected void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Does nothing unless a list screen overrides it.
     */
    public void onLoadMore() {
    }

    /**
     * Subclasses override this to change the toolbar's elevation level.
     */
    public ElevationLevel getElevationLevel() {
        return ElevationLevel.LevelOne;
    }
}
