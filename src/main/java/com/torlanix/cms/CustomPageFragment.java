/*
 * Hosts a CMS custom page, identified by a hash code, inside a pull-to-refresh wrapper with a
 * scroll-to-top button, a floating toolbox and an optional retail store selector. The CmsView
 * built in onCreateView loads the page and calls back into this fragment through CmsViewListener
 * and CustomPageListener for titles, toolbox hiding, refresh completion and turn-back prompts.
 * Pull-to-refresh and a newly selected store both go to onRefresh, which asks the CmsView to
 * refresh, and onCmsViewRefreshed ends the spinner. A turn-back prompt raised while a nested page
 * is out of view waits in turnBackPending until setUserVisibleHint reports it visible.
 */
package com.torlanix.cms;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlanix.base.views.appcompat.PullToRefreshFragmentV3;
import com.torlanix.floatingtoolbox.view.FloatingToolbox;
import com.torlanix.views.CustomPageRetailStoreSelector;

import kotlin.jvm.internal.Intrinsics;

import app.image.dialog.BundleUtils;
import app.welcome.core.repo.store.RetailStoreSettings;
import app.welcome.AppStrings;
import app.welcome.LayoutIds;
import app.welcome.R_id;
import app.welcome.RetailStoreSelectionListener;
import app.welcome.core.res.R_layout_shared;
import app.shop.bubble.RetailStoreBubbleHelper;
import app.welcome.cms.CmsPageType;
import app.welcome.cms.CmsPresenter;
import app.welcome.cms.CmsView;
import app.welcome.cms.CustomPageListener;
import app.welcome.cms.CmsViewListener;
import app.shop.base.config.AppConfig;
import app.welcome.visibility.UserVisibilityListener;
import app.util.StringUtils;
import com.torlanix.px.selectstore.SelectRetailStoreActivity;

public class CustomPageFragment extends PullToRefreshFragmentV3 implements CmsViewListener, CustomPageListener, RetailStoreSelectionListener, UserVisibilityListener {

    /**
     * The arguments are read back in onCreate, and the keys there must match these.
     */
    @NonNull
    public static CustomPageFragment newInstance(String pageHashCode, boolean shouldHideFloatingToolbox, boolean shouldSetActionBarTitle) {
        CustomPageFragment fragment = new CustomPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CustomPageHashCode", pageHashCode);
        bundle.putBoolean("CustomPageShouldHideFloatingToolbox", shouldHideFloatingToolbox);
        bundle.putBoolean("CustomPageShouldSetActionBarTitle", shouldSetActionBarTitle);
        fragment.setArguments(bundle);

        return fragment;
    }

    public String pageHashCode;
    public boolean shouldHideFloatingToolbox;
    public boolean shouldSetActionBarTitle;
    public View rootView;
    public FloatingToolbox floatingToolbox;
    public CmsPresenter cmsView;
    /**
     * Set by showTurnBackPrompt and cleared only by showTurnBackDialog.
     */
    public boolean turnBackPending = false;
    /**
     * Last value given to setUserVisibleHint; it is false until the first call.
     */
    public boolean userVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without the hash-code key, all three fields keep Java defaults: pageHashCode is null and
        // shouldSetActionBarTitle is false, unlike the true default used when the key exists.
        if (args != null &&
                args.containsKey("CustomPageHashCode")) {
            this.pageHashCode = args.getString("CustomPageHashCode");
            this.shouldHideFloatingToolbox = args.getBoolean("CustomPageShouldHideFloatingToolbox", false);
            this.shouldSetActionBarTitle = args.getBoolean("CustomPageShouldSetActionBarTitle", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and kept in the inherited field before initSwipeRefreshLayout
        // runs at the end of this method.
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R_layout_shared.swipe_refresh_widget, container, false);
        // With attachToRoot true, inflate returns the root it attached to, so rootView is the
        // swipe layout itself and the page layout is its child.
        this.rootView = inflater.inflate(LayoutIds.invisible_sale_page, swipeRefreshLayout, true);
        LinearLayout pageContainer = rootView.findViewById(R_id.container);

        ImageView topBtn = rootView.findViewById(R_id.invisible_sale_page_top_btn);
        topBtn.setOnClickListener(this::scrollToTop);

        this.floatingToolbox = rootView.findViewById(R_id.floating_toolbox);

        // The fragment registers as both listeners, so refresh completion reaches
        // onCmsViewRefreshed and page events reach the CustomPageListener methods here.
        CmsView cmsView = new CmsView(getContext(), CmsPageType.CustomPage, this.pageHashCode);
        cmsView.setOnCmsViewRefreshedListener(this);
        cmsView.setCustomPageListener(this);

        pageContainer.addView(cmsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.cmsView = cmsView;
        initSwipeRefreshLayout();
        return this.rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.shouldHideFloatingToolbox) {
            this.floatingToolbox.setVisibility(View.GONE);
        } else {
            this.floatingToolbox.setVisibility(View.VISIBLE);
        }

        RetailStoreBubbleHelper retailStoreBubbleHelper = new RetailStoreBubbleHelper(getContext());
        // The selector observer and the bubble are wired only when store selection is enabled and
        // the helper accepts this page code.
        boolean showBubble = AppConfig.INSTANCE.isRetailStoreEnabled() && retailStoreBubbleHelper.shouldShowBubble(pageHashCode);

        if (showBubble) {
            CustomPageRetailStoreSelector customPageRetailStoreSelector = rootView.findViewById(R_id.custom_page_retail_store_selector);
            customPageRetailStoreSelector.setListener(this);
            // Reload the page whenever another retail store is picked
            customPageRetailStoreSelector.getRetailStoreLocationId().observe(getViewLifecycleOwner(), locationId -> {
                // A null location id is ignored; the observer is bound to the view lifecycle, so
                // it stops with the view.
                if (locationId != null)
                    onRefresh();
            });

            if (StringUtils.isCustomPageBubbleEnabled()) {
                // The bubble's callback asks the selector to update for this page code.
                retailStoreBubbleHelper.showBubble(hostActivity, () -> customPageRetailStoreSelector.updateForPageCode(pageHashCode));
            }
        }
    }

    public void scrollToTop(View view) {
        // Assumes the presenter is the CmsView created in onCreateView.
        RecyclerView recyclerView = ((CmsView) cmsView).recyclerView;

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            // A null recyclerView ends in Kotlin's UninitializedPropertyAccessException naming
            // recyclerView.
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with cmsView.stop() in onStop.
        this.cmsView.resume();

        if (AppConfig.INSTANCE.isRetailStoreEnabled()) {
            // Runs on every resume whenever store selection is enabled, even when onViewCreated
            // skipped the bubble and observer.
            CustomPageRetailStoreSelector customPageRetailStoreSelector = rootView.findViewById(R_id.custom_page_retail_store_selector);
            customPageRetailStoreSelector.updateForPageCode(pageHashCode);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.cmsView.stop();
    }

    @Override
    public void setTitle(String title) {
        // Skipped when the arguments turned title setting off or the fragment is not attached to
        // an activity.
        if (this.shouldSetActionBarTitle && this.isAdded()) {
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
        // The flag stays set until the dialog shows, so a nested page out of view shows it once it
        // becomes visible.
        turnBackPending = true;
        // A top-level page shows the CMS message with a button that backs out of the page;
        // turnBackPending stays true on this path.
        if (getParentFragment() == null) {
            BundleUtils.showDialog(getContext(), null, message, getString(AppStrings.hiddenpage_turn_back_dialog_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().onBackPressed();
                }
            }, null, null, false, null);
        } else if (userVisible) {
            // A nested page shows the fixed hidden-page message instead of the given one, and only
            // while it is visible.
            showTurnBackDialog();
        }

    }

    public final void showTurnBackDialog() {
        // Cleared first, so a later visible hint does not show the dialog again.
        turnBackPending = false;
        // The OK button only dismisses the dialog; nothing navigates back.
        BundleUtils.showDialog(getContext(), null, getString(AppStrings.hiddenpage_turn_back_dialog_message), getString(AppStrings.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }, null, null, false, null);
    }

    @Override
    public void showBubbleHint() {
        View bubbleHint = rootView.findViewById(R_id.custom_page_retail_store_bubble_hint);
        RetailStoreSettings retailStoreSettings = RetailStoreSettings.getInstance(rootView.getContext());

        // When the stored setting is off, the hint is left as it is.
        if (retailStoreSettings.isBubbleHintEnabled()) {
            bubbleHint.setVisibility(View.VISIBLE);
            // Shifted up 10dp here; hideBubbleHint moves it to +10dp.
            bubbleHint.setTranslationY(-BundleUtils.dpToPx(10.0F, getResources().getDisplayMetrics()));
            bubbleHint.setOnClickListener(v -> {
                // Tapping the hint turns the setting off, so later showBubbleHint calls leave it
                // hidden.
                RetailStoreSettings.Companion.get(rootView.getContext()).setBubbleHintEnabled(false);
                hideBubbleHint();
            });
        }
    }

    @Override
    public void hideBubbleHint() {
        View bubbleHint = rootView.findViewById(R_id.custom_page_retail_store_bubble_hint);
        bubbleHint.setTranslationY(BundleUtils.dpToPx(10.0F, getResources().getDisplayMetrics()));
        bubbleHint.setVisibility(View.GONE);
    }

    /** Opens the store selection, whose choice the page shows when it resumes. */
    @Override
    public void onSelectionRequested() {
        startActivity(new Intent(getContext(), SelectRetailStoreActivity.class));
    }

    @Override
    public void setBubbleHintMessage(String message) {
        // Sets the text even while the hint is hidden.
        View bubbleHint = rootView.findViewById(R_id.custom_page_retail_store_bubble_hint);
        TextView messageView = bubbleHint.findViewById(R_id.bubble_hint_message);
        messageView.setText(message);
    }

    @Override
    public void onRefresh() {
        // Completion comes back through onCmsViewRefreshed, which stops the spinner.
        this.cmsView.refresh();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        userVisible = visible;
        // Delivers a prompt that showTurnBackPrompt deferred while this page was out of view.
        if (visible && turnBackPending) {
            showTurnBackDialog();
        }
    }
}
