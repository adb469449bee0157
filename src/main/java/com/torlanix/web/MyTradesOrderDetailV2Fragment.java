package com.torlanix.web;

/** One order on the new order pages, at the URL its arguments carry. */
public class MyTradesOrderDetailV2Fragment extends WebViewWithControlsFragment {
}
