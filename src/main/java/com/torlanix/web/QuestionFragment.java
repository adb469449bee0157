/*
 * Opens the shop's customer service center unless its arguments carry another URL.
 */
package com.torlanix.web;

/** The customer service center. */
public class QuestionFragment extends WebViewWithControlsFragment {

    @Override
    protected String getDefaultPath() {
        return "/Question/CustomerServiceCenter";
    }
}
