package com.torlanix.base.views.appcompat;

import androidx.appcompat.app.ActionBar;

/** Sets a page's title on its host's bar. */
public class TitleHelper {
    public void setTitle(String title, ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
