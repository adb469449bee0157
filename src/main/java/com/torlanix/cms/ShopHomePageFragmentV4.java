/*
 * Renders the V4 shop home page, which CmsContext.provideFragment returns when the V4 flag is on,
 * as a MainPage CmsView inside a pull-to-refresh wrapper. Pull-to-refresh asks the CmsView to
 * refresh, and onCmsViewRefreshed stops the spinner. The view's resume and stop follow the
 * fragment lifecycle.
 */
package com.torlanix.cms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlanix.base.views.appcompat.PullToRefreshFragmentV3;

import app.welcome.LayoutIds;
import app.welcome.R_id;
import app.welcome.core.res.R_layout_shared;
import app.welcome.cms.CmsPageType;
import app.welcome.cms.CmsPresenter;
import app.welcome.cms.CmsView;
import app.welcome.cms.CmsViewListener;

public class ShopHomePageFragmentV4 extends PullToRefreshFragmentV3 implements CmsViewListener {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public CmsPresenter cmsView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R_layout_shared.swipe_refresh_widget, container, false);
        View rootView = inflater.inflate(LayoutIds.shop_home_v4, swipeRefreshLayout, true);
        LinearLayout pageContainer = rootView.findViewById(R_id.container);

        // The main page takes no hash code, and no custom page listener is set, so only refresh
        // completion comes back here.
        CmsView cmsView = new CmsView(getContext(), CmsPageType.MainPage, null);
        cmsView.setOnCmsViewRefreshedListener(this);

        pageContainer.addView(cmsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.cmsView = cmsView;
        // Called after swipeRefreshLayout is assigned, as in the other CMS page fragments.
        initSwipeRefreshLayout();
        return rootView;
    }

    @Override
    public void onRefresh() {
        this.cmsView.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.cmsView.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.cmsView.stop();
    }

    @Override
    public void onCmsViewRefreshed() {
        stopRefreshing();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // setUserVisibleHint can arrive before onCreateView, while cmsView is still null; once the
        // view is built, each return to visibility rebinds every adapter item.
        if (visible) {
            if (cmsView != null)
                ((CmsView) cmsView).adapter.notifyDataSetChanged();
        }
    }
}
