package com.torlanix.web;

/** One invoice on the new invoice pages, at the URL its arguments carry. */
public class MyInvoiceDetailV2Fragment extends WebViewWithControlsFragment {
}
