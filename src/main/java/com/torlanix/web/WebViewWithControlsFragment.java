package com.torlanix.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlanix.R;

import app.shop.base.config.AppConfig;

/**
 * A web page with back, forward and reload controls. It loads the URL its arguments carry under
 * {@link #ARG_URL}, or else the shop page {@link #getDefaultPath()} names.
 */
public class WebViewWithControlsFragment extends Fragment {

    public static final String ARG_URL = "com.torlanix.extra.url";

    public WebView webView;

    /** The shop page shown when no URL is given, as a path on the shop's host; null for none. */
    protected String getDefaultPath() {
        return null;
    }

    /** The URL this page loads. */
    public String getUrl() {
        Bundle args = getArguments();
        if (args != null && args.getString(ARG_URL) != null) {
            return args.getString(ARG_URL);
        }
        String path = getDefaultPath();
        return path == null ? null : "https://" + AppConfig.instance.getShopDomain() + path;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view_with_controls, container, false);
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        view.findViewById(R.id.web_view_back).setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        view.findViewById(R.id.web_view_forward).setOnClickListener(v -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        view.findViewById(R.id.web_view_reload).setOnClickListener(v -> webView.reload());
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }
}
