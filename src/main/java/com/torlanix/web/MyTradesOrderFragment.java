/*
 * Opens the shop's order list page unless its arguments carry a URL.
 */
package com.torlanix.web;

/** The member's orders. */
public class MyTradesOrderFragment extends WebViewWithControlsFragment {

    @Override
    protected String getDefaultPath() {
        return "/TradesOrder/TradesOrderList";
    }
}
