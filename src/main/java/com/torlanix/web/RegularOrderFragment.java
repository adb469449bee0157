/*
 * Opens the shop's regular orders page unless its arguments carry a URL.
 */
package com.torlanix.web;

/** The member's regular orders. */
public class RegularOrderFragment extends WebViewWithControlsFragment {

    @Override
    protected String getDefaultPath() {
        return "/RegularOrder";
    }
}
