package com.torlanix.web;

import android.graphics.Bitmap;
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
    private View progress;

    /** The shop page shown when no URL is given, as a path on the shop's host; null for none. */
    protected String getDefaultPath() {
        return null;
    }

    /** The URL this page loads. */
    public String getUrl() {
        Bundle args = getArguments();
        // A URL argument, when present, replaces the default path entirely.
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
        progress = view.findViewById(R.id.web_view_progress);
        // Set before the first load below, so the progress callbacks see the first page too.
        webView.setWebViewClient(createWebViewClient());
        // At either end of the history the back and forward buttons do nothing.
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
        // With neither a URL argument nor a default path, the page stays blank.
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    /** Consumes a back press by going back in the page's history, when it has one. */
    public boolean isEnabled() {
        // Before the view exists, or with no history, this returns false and consumes nothing.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Subclasses may supply their own client; one that does not extend WebClient loses the
     * progress showing and hiding.
     */
    protected WebViewClient createWebViewClient() {
        return new WebClient();
    }

    /** A page has loaded: the progress goes. */
    public void onLoadingFinished() {
        dismissProgress();
    }

    public void dismissProgress() {
        // Null until onCreateView has run, so calls made earlier do nothing.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /** Keeps the shop's pages in this view and shows the progress while each loads. */
    public class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Goes through the overridable hook, so subclasses can act on each finished load.
            onLoadingFinished();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link loading inside this view rather than handing it to
            // another app.
            return false;
        }
    }
}
