/*
 * Embeds the login web page: a WebView that installs its own page and chrome clients, tracks each
 * page load from its first non-script start to its finish, and reports start and progress to the
 * login fragment found through the activity while the view is visible. When a started URL contains
 * the result path, that URL goes to the common login handler. Load errors on non-script URLs, and
 * SSL errors during a load, reapply clients and settings and ask the login fragment to reload.
 * Tracked URLs, the load flag and the parent tag are carried through saveState and restoreState
 * alongside the WebView's own history.
 */
package com.mivilin.joinme.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.callback.OpLoginCallBack;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.fragment.CLSLoginFragment;
import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CLSWebView extends WebView {
    private final static String TAG = "CLSWebView";
    private final static Logger log = LoggerFactory.getLogger(TAG);

    /**
     * Matched as a substring, ignoring case, against each started URL; while it is null no URL is
     * handed to the login operation.
     */
    private String mResultPath = null;
    private String mParentFragmentTag = null;
    private JoinMeFragmentActivity mJMActivity = null;

    /**
     * Last URL passed to loadUrl that is not a javascript: URL.
     */
    private String mLastLoadedStartURL = null;
    /**
     * First URL of the current load cycle; set only when no load was in progress.
     */
    private String mLastStartedURL = null;
    private String mLastFinallyLoadedURL = null;
    /**
     * Maps the lower-cased first URL of each finished load cycle to the URL it finished on; a
     * later cycle with the same start replaces the entry.
     */
    private HashMap<String,String> mFinallyLoadedURLsForStartedURLs = new HashMap<String,String>();
    /**
     * True from the first non-script onPageStarted until onPageFinished, a load error, or an SSL
     * error during loading; volatile so a read on another thread sees the latest write.
     */
    private volatile boolean mLoading = false;

    /**
     * Starts at -1; in this class it is only carried through saveState and restoreState.
     */
    private int content_height_by_javascript = -1;

    public CLSWebView(Context context){
        super(context);
        init();
    }

    public CLSWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CLSWebView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor and again from reloadCLS, so each call installs fresh client
     * objects and reapplies the settings. Cookie acceptance goes through the process-wide
     * CookieManager, so it applies to every WebView in the app. Pages are always fetched from the
     * network, and JavaScript may run but may not open windows on its own.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setWebViewClient(new CLSWebViewClient());
        setWebChromeClient(new WebChromeClient4CLS());

        CookieManager.getInstance().setAcceptCookie(true);

        getSettings().setSavePassword(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        getSettings().setSupportMultipleWindows(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        log.info("WebView User Agent: '"+getSettings().getUserAgentString()+"'");
    }

    /**
     * Writes the tracking fields under wv4cls_ keys before the base class saves its history; the
     * mLastLoadedStartURL value goes under the lastStartedUrl key. The result path and the
     * activity are not stored and must be set again after a restore.
     */
    @Override
    public WebBackForwardList saveState(Bundle outState){
        if(null!=outState){
            outState.putString("wv4cls_parentFragmentTag", mParentFragmentTag);
            outState.putString("wv4cls_lastStartedUrl", mLastLoadedStartURL);
            outState.putString("wv4cls_lastSuccessfullyLoadedUrl",mLastFinallyLoadedURL);
            outState.putBoolean("wv4cls_loading", mLoading);
            outState.putInt("wv4cls_contentHeight", content_height_by_javascript);
        }
        return super.saveState(outState);
    }

    /**
     * Reads back the keys saveState wrote; missing keys give null, false or 0, so a bundle without
     * them leaves the content height at 0 rather than -1.
     */
    @Override
    public WebBackForwardList restoreState(Bundle inState){
        if(null!=inState){
            mParentFragmentTag = inState.getString("wv4cls_parentFragmentTag");
            mLastLoadedStartURL = inState.getString("wv4cls_lastStartedUrl");
            mLastFinallyLoadedURL = inState.getString("wv4cls_lastSuccessfullyLoadedUrl");
            mLoading = inState.getBoolean("wv4cls_loading");
            content_height_by_javascript = inState.getInt("wv4cls_contentHeight");
        }
        return super.restoreState(inState);
    }

    public void setParentFragmentTag(String _parentFragmentTag){
        mParentFragmentTag = _parentFragmentTag;
    }

    public void setResultPath(String resultPath) {
        mResultPath = resultPath;
    }

    public void setJoinMeFragmentActivity(JoinMeFragmentActivity jmActivity) {
        mJMActivity=jmActivity;
    }

    @Override
    public void loadUrl(String url) {
        // Script URLs are left out so that running JavaScript through loadUrl does not overwrite
        // the remembered start page; the test ignores case, so JAVASCRIPT: counts too.
        if(!url.toLowerCase().startsWith("javascript:")){
            mLastLoadedStartURL = url;
        }
        super.loadUrl(url);
    }


    /**
     * Clears the shared cookie store for the whole app, not only for this view.
     */
    public static void removeAllCookies(){
        CookieManager.getInstance().removeAllCookie();
    }

    public void resetHistory() {
        clearHistory();
    }

    /**
     * Clears back/forward history, the cache including its disk files, and saved form data.
     */
    public void resetCLS(String _serverUrl) {
        resetHistory();
        clearCache(true);
        clearFormData();
    }

    /**
     * Reapplies init and, only while the view is visible, asks the login fragment found through
     * the activity to reload.
     */
    public void reloadCLS() {
        init();
        if (getVisibility() == VISIBLE ) {
            CLSLoginFragment clsLoginFragment = CLSLoginFragment.find(mJMActivity);
            if(null!=clsLoginFragment && clsLoginFragment instanceof CLSLoginFragment){
                clsLoginFragment.reloadCLS();
            }
        }
    }

    /**
     * Tracks load cycles and the login hand-off; the overrides that only call super keep the
     * default WebViewClient behaviour.
     */
    private class CLSWebViewClient extends WebViewClient {
        public CLSWebViewClient() {
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            log.info("onPageStarted: " + url);
            // Only the first non-script start while idle opens a cycle, so redirects inside it
            // keep the original start URL: loading A that redirects to B gives starts for A and B,
            // but only A is recorded and announced, and onPageFinished(B) then maps a to B.
            if(!mLoading && !url.toLowerCase().startsWith("javascript:")){
                mLoading=true;
                mLastStartedURL = url;
                notifyParentFragmentAboutLoadStartIfVisible(mLastStartedURL);
            }
            // When the started URL contains the result path, ignoring case, the full URL is handed
            // to the common login operation before the base callbacks run.
            if (null != mResultPath && url.toLowerCase().contains(mResultPath.toLowerCase())) {
                AppGlobals.getCommon().opLogin(url);
                super.onPageStarted(view, "about:blank", favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            log.info("onReceivedError: " + errorCode + ", " + description + ", " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A null failing URL or a script URL is ignored; otherwise the view is reset through
            // reloadCLS and the cycle is closed so that the next start opens a new one.
            if(null != failingUrl){
                if(!failingUrl.toLowerCase().startsWith("javascript:")){
                    reloadCLS();
                    mLoading=false;
                }
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm,
                                           String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            log.info("onReceivedSslError: " + error.toString());
            // Only an SSL error during a load cycle triggers the reset; the error still goes to
            // the base handler afterwards.
            if(mLoading){
                reloadCLS();
                mLoading=false;
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String urlString) {
            log.info("onPageFinished: " + urlString);
            super.onPageFinished(view, urlString);
            // Only a finish inside an open cycle is recorded; the fragment is told about progress
            // before the URLs are stored.
            if(mLoading && !urlString.toLowerCase().startsWith("javascript:")) {
                notifyParentFragmentAboutLoadProgress();
                // If no start URL was recorded, toLowerCase throws; the exception is only logged,
                // so mLoading is still cleared below.
                try {
                    mLastFinallyLoadedURL = urlString;
                    if(null!=mFinallyLoadedURLsForStartedURLs){
                        mFinallyLoadedURLsForStartedURLs.put(mLastStartedURL.toLowerCase(),mLastFinallyLoadedURL);
                    }
                } catch (Exception ex) {
                    log.error("Exception in onPageFinished(): " + ex.toString());
                }
                mLoading=false;
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Tells the login fragment that a cycle started, but only while this view is visible; if
         * no fragment is found, nothing happens.
         */
        private void notifyParentFragmentAboutLoadStartIfVisible(String _url){
            if (getVisibility() == VISIBLE ) {
                CLSLoginFragment clsLoginFragment = CLSLoginFragment.find(mJMActivity);
                if(null!=clsLoginFragment && clsLoginFragment instanceof CLSLoginFragment){
                    clsLoginFragment.handleLoadStart(_url);
                }
            }

        }

        /**
         * Same visibility and lookup rules as the start notice, for the end of a cycle.
         */
        private void notifyParentFragmentAboutLoadProgress(){
            if (getVisibility() == VISIBLE ) {
                CLSLoginFragment clsLoginFragment = CLSLoginFragment.find(mJMActivity);
                if(null!=clsLoginFragment && clsLoginFragment instanceof CLSLoginFragment){
                    clsLoginFragment.handleLoadProgress();
                }
            }
        }
    }

    /**
     * Sends console messages and alerts to the log instead of showing them, and decides on pop-up
     * windows.
     */
    private class WebChromeClient4CLS extends WebChromeClient {
        @Override
        public void onConsoleMessage(String message, int lineNumber,
                                     String sourceID) {
            log.info("JavaScript console message (line nr.: " + lineNumber + ", sourceID: " + sourceID+ ") = " + message);
        }

        /**
         * Confirms the alert at once and returns true, so no dialog is shown and the page's script
         * goes on.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            log.info("JavaScript alert (from " + url + ") = " + message);
            result.confirm();
            return true;
        }

        /**
         * Creates a window only for a user gesture: a plain WebView, without this class's clients,
         * is passed back through the transport message; otherwise returning false refuses the
         * window.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog,
                                      boolean userGesture, Message resultMsg) {
            boolean performedCreateWindow=false;
            if (userGesture) {
                WebView temporaryWebView = new WebView(getContext());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(temporaryWebView);
                resultMsg.sendToTarget();
                performedCreateWindow=true;
            }
            return performedCreateWindow;
        }
    }

}
