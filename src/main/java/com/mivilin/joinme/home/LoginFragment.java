package com.mivilin.joinme.home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;

/**
 * Shows the login web page of a web login. Every page the web view starts loading is handed to
 * WebLoginManager.onUrlChanged, which recognizes the result path and logs in with its ticket.
 */
public final class LoginFragment extends Fragment {
    public static final Companion Companion = new Companion();

    private static final String LOGIN_URL = "LOGIN_URL";
    private static final String RESULT_PATH = "RESULT_PATH";

    private final WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onUrlChanged(url);
        }
    };

    private static void onUrlChanged(String url) {
        AppController app = AppGlobals.getApp();
        WebLoginManager loginManager = app != null ? app.getLoginSession() : null;
        if (loginManager != null && url != null) {
            loginManager.onUrlChanged(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(client);
        webView.loadUrl(requireArguments().getString(LOGIN_URL));
        return webView;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * loginUrl is the page to open, resultPath the url prefix that ends the login.
         */
        public final LoginFragment newInstance(String loginUrl, String resultPath) {
            LoginFragment fragment = new LoginFragment();
            Bundle args = new Bundle();
            args.putString(LOGIN_URL, loginUrl);
            args.putString(RESULT_PATH, resultPath);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
