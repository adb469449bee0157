package com.torlanix.web;

/** One invoice, at the URL its arguments carry. */
public class MyInvoiceDetailFragment extends WebViewWithControlsFragment {
}
