package com.torlanix.main;

import android.view.View;

/** The welcome page's offline screen: its content hides when the offline dialog is answered. */
public class WelcomeOfflineView {
    public final View contentView;

    /**
     * The view is kept as given; nothing in this class hides or shows it.
     */
    public WelcomeOfflineView(View contentView) {
        this.contentView = contentView;
    }
}
