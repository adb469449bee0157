package com.torlanix.web;

import android.os.Bundle;

/**
 * Hands a payment over to a third-party payment service: loads the redirect address its
 * arguments carry under {@link #ARG_DATA}, for the service named under {@link #ARG_TYPE}.
 */
public class ThirdPartyPaymentRedirectFragment extends WebViewWithControlsFragment {

    public static final String ARG_TYPE = "com.torlanix.thirdpartypaymentredirect.type";
    public static final String ARG_DATA = "com.torlanix.thirdpartypaymentredirect.data";

    /**
     * Replaces the base lookup: there is no default page, so missing arguments or data give null,
     * and nothing loads.
     */
    @Override
    public String getUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_DATA);
    }
}
