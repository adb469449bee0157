/*
 * Shows a hidden CMS sale page, identified by the HiddenSalePageHashCode argument, inside a
 * pull-to-refresh wrapper with a scroll-to-top button and a floating toolbox. The CmsView created
 * in onCreateView drives the content and reports back through CmsViewListener and
 * CustomPageListener. Pull-to-refresh calls refresh on it, and onCmsViewRefreshed stops the
 * spinner. The view's resume and stop follow the fragment's onResume and onStop.
 */
package com.torlanix.cms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlanix.base.views.appcompat.PullToRefreshFragmentV3;
import com.torlanix.floatingtoolbox.view.FloatingToolbox;

import kotlin.jvm.internal.Intrinsics;

import app.image.dialog.BundleUtils;
import app.welcome.AppStrings;
import app.welcome.LayoutIds;
import app.welcome.R_id;
import app.welcome.core.res.R_layout_shared;
import app.welcome.cms.CmsPageType;
import app.welcome.cms.CmsPresenter;
import app.welcome.cms.CmsView;
import app.welcome.cms.CustomPageListener;
import app.welcome.cms.CmsViewListener;
import app.welcome.visibility.UserVisibilityListener;

public class HiddenSalePageFragment extends PullToRefreshFragmentV3 implements CmsViewListener, CustomPageListener, UserVisibilityListener {

    public String pageHashCode;
    public FloatingToolbox floatingToolbox;
    public CmsPresenter cmsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Without the key, pageHashCode stays null and is passed to the CmsView as is.
        if (args != null && args.containsKey("HiddenSalePageHashCode")) {
            this.pageHashCode = args.getString("HiddenSalePageHashCode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R_layout_shared.swipe_refresh_widget, container, false);
        // inflate with attachToRoot true returns swipeRefreshLayout, so the returned view is the
        // wrapper holding the page.
        View rootView = inflater.inflate(LayoutIds.invisible_sale_page, swipeRefreshLayout, true);
        LinearLayout pageContainer = rootView.findViewById(R_id.container);

        // Runs before the CmsView is added, whereas the custom and home page fragments call it
        // last.
        initSwipeRefreshLayout();
        ImageView topBtn = rootView.findViewById(R_id.invisible_sale_page_top_btn);
        topBtn.setOnClickListener(this::scrollToTop);

        this.floatingToolbox = rootView.findViewById(R_id.floating_toolbox);


        // The fragment registers as both listeners, so refresh completion and page events come
        // back here.
        CmsView cmsView = new CmsView(getContext(), CmsPageType.HiddenPage, this.pageHashCode);
        cmsView.setOnCmsViewRefreshedListener(this);
        cmsView.setCustomPageListener(this);

        pageContainer.addView(cmsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.cmsView = cmsView;
        return rootView;
    }

    public void scrollToTop(View view) {
        // Assumes the presenter is the CmsView built in onCreateView; a null recyclerView ends in
        // Kotlin's UninitializedPropertyAccessException.
        RecyclerView recyclerView = ((CmsView) cmsView).recyclerView;

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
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
        // Paired with cmsView.resume() in onResume.
        this.cmsView.stop();
    }

    @Override
    public void setTitle(String title) {
        // No argument controls the title here; it is set whenever the fragment is attached.
        if (this.isAdded()) {
            titleHelper.setTitle(title, actionBar);
        }
    }

    @Override
    public void onCmsViewRefreshed() {
        stopRefreshing();
    }

    @Override
    public void hideFloatingToolbox() {
        this.floatingToolbox.setVisibility(View.GONE);
    }

    @Override
    public void showTurnBackPrompt(String message) {
        // Always shown, with no visibility check; the button backs out through the activity's
        // onBackPressed.
        BundleUtils.showDialog(getContext(), null, message, getString(AppStrings.hiddenpage_turn_back_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().onBackPressed();
            }
        }, null, null, false, null);
    }
}
