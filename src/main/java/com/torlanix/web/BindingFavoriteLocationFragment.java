package com.torlanix.web;

/** Binds the member's favourite store. */
public class BindingFavoriteLocationFragment extends WebViewWithControlsFragment {

    /**
     * Loaded on the shop's host when no URL argument is given.
     */
    @Override
    protected String getDefaultPath() {
        return "/V2/Location/BindingFavoriteLocation";
    }
}
