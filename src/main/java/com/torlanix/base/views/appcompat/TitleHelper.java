package com.torlanix.base.views.appcompat;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** Sets a page's title on its host's bar, or on a toolbar. */
public class TitleHelper {
    public void setTitle(String title, ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /** The title on {@code toolbar}; through the host's action bar when the toolbar is that bar, so it stays. */
    public void setTitle(CharSequence title, Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        // A toolbar whose context is not an AppCompatActivity, or a host with no action bar, gets
        // the title set directly.
        ActionBar actionBar = toolbar.getContext() instanceof AppCompatActivity
                ? ((AppCompatActivity) toolbar.getContext()).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }
}
