package com.torlanix.web;

/** One order, at the URL its arguments carry. */
public class MyTradesOrderDetailFragment extends WebViewWithControlsFragment {
}
