package com.torlanix.floatingtoolbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.shared.toolbox.item.ToolboxItem;
import app.shop.base.config.AppConfig;
import app.urlparse.CollectionUtils;
import app.welcome.R;
import com.torlanix.graphql.api.FloatingToolboxQuery;
import com.torlanix.retrofit.TorlaNixApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.FloatingToolboxClickListener;

/**
 * The floating toolbox on CMS pages: loads the shop's toolbox items and shows the current one as
 * a button that opens it; its close button takes the toolbox off the page.
 */
public class FloatingToolbox extends LinearLayout {

    /** Keeps the items and which one the toolbox shows. */
    public class Presenter {
        private List<ToolboxItem> items = new ArrayList<>();
        /**
         * Index into items. onItemClicked keeps it below items.size(), and setItems resets it to
         * 0.
         */
        private int current;

        @Nullable
        public ToolboxItem getCurrentItem() {
            // Also covers an empty list: current 0 with no items gives null, which hides the
            // toolbox.
            return current < items.size() ? items.get(current) : null;
        }

        /** The close button: the toolbox leaves the page. */
        public void onSecondaryAction() {
            setVisibility(GONE);
        }

        /** An item was opened: the next item is shown in its place. */
        public void onItemClicked() {
            // Skips the modulo on an empty list, where a size of 0 would divide by zero. With 3
            // items the index goes 0, 1, 2, 0.
            if (!items.isEmpty()) {
                current = (current + 1) % items.size();
            }
            showCurrentItem();
        }

        void setItems(List<ToolboxItem> items) {
            // A null list, as sent on a failed load, becomes an empty one and hides the toolbox.
            this.items = items != null ? items : new ArrayList<>();
            current = 0;
            showCurrentItem();
        }
    }

    private final Presenter presenter = new Presenter();
    private final TextView itemView;
    private Disposable loading;

    public FloatingToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.floating_toolbox, this);
        itemView = findViewById(R.id.floating_toolbox_item);
        itemView.setOnClickListener(new FloatingToolboxClickListener(0, this));
        findViewById(R.id.floating_toolbox_close).setOnClickListener(new FloatingToolboxClickListener(1, this));
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads again on each attach. The subscription is disposed on detach, so a late answer
        // never reaches a detached view.
        loading = TorlaNixApiClient.query(new FloatingToolboxQuery())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> presenter.setItems(data.getItems()), error -> presenter.setItems(null));
    }

    @Override
    protected void onDetachedFromWindow() {
        // loading is null until the first attach.
        if (loading != null) {
            loading.dispose();
        }
        super.onDetachedFromWindow();
    }

    private void showCurrentItem() {
        ToolboxItem item = presenter.getCurrentItem();
        if (item == null) {
            // With no item to show, the whole toolbox is hidden rather than showing an empty
            // button.
            setVisibility(GONE);
        } else {
            itemView.setText(item.title);
        }
    }

    /** The link an item of {@code type} opens: a relative web path is on the shop's domain. */
    public String resolveTarget(ToolboxItem.ToolboxItemType type, String param) {
        if (type == ToolboxItem.ToolboxItemType.Url && param != null && param.startsWith("/")) {
            return "https://" + AppConfig.instance.getShopDomain() + param;
        }
        return param;
    }

    /** Opens {@code link} as the item type named {@code type}; a "_blank" link opens outside the app. */
    public static void navigate(FloatingToolbox toolbox, String type, String link, String target) {
        Context context = toolbox.getContext();
        // Compares the type's string value, so an unrecognised type opens nothing.
        if (ToolboxItem.ToolboxItemType.CustomPage.getValue().equals(type)) {
            CollectionUtils.openCustomPage(link).call(context);
        } else if (ToolboxItem.ToolboxItemType.SalePage.getValue().equals(type)) {
            // A SalePage link must be a decimal integer id; anything else throws
            // NumberFormatException.
            CollectionUtils.openSalePage(Integer.parseInt(link)).call(context);
        } else if (ToolboxItem.ToolboxItemType.Url.getValue().equals(type)) {
            CollectionUtils.openUrl(context, link, "_blank".equals(target));
        }
    }
}
