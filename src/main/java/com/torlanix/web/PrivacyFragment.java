/*
 * Opens the shop's privacy settings page unless its arguments carry a URL.
 */
package com.torlanix.web;

/** The member's privacy settings. */
public class PrivacyFragment extends WebViewWithControlsFragment {

    @Override
    protected String getDefaultPath() {
        return "/MyAccount/Privacy";
    }
}
