package com.mivilin.joinme.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mivilin.joinme.BroadcastManager;
import com.mivilin.joinme.CallController;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.StringUtils;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.common.enums.ELoginFlow;
import com.mivilin.joinme.util.DeviceUtils;

import java.util.Locale;

/**
 * Manages the flow of a web login from starting it on the server, opening the login web page,
 * detecting when a login flow finished and syncing the login cookies.
 *
 * State changes are broadcast via a `BroadcastManager`.
 */
public final class WebLoginManager {
    private final Context context;
    private final ICommon common;
    private final IPreferences preferences;
    private final BroadcastManager broadcastManager;
    private final CallController trackTelemetry;
    private final String ticketParamName;
    private String loginUrl;
    private String resultPath;
    /**
     * Starts null, so the first setLoginState call always broadcasts.
     */
    private LoginState state;
    private ELoginFlow loginFlow;

    public WebLoginManager(Context context,
                           ICommon common,
                           IPreferences preferences,
                           BroadcastManager broadcastManager,
                           CallController trackTelemetry){
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(common, "common");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(broadcastManager, "broadcastManager");
        Intrinsics.checkNotNullParameter(trackTelemetry, "trackTelemetry");
        this.context = context;
        this.common = common;
        this.preferences = preferences;
        this.broadcastManager = broadcastManager;
        this.trackTelemetry = trackTelemetry;
        this.ticketParamName = "autologinticket";
    }

    /**
     * Triggers a broadcast if there is any change in state
     */
    private void setLoginState(LoginState state){
        // Setting the same state again is silent; listeners only hear real transitions.
        if(state != this.state){
            this.state = state;
            // The broadcast carries no state; listeners read it through getState.
            broadcastManager.sendBroadcast("loginStateChanged");
        }
    }

    /**
     * Starts the login flow with the stored e-mail address.
     */
    public final void startLogin(){
        String emailAddress = preferences.getEmailAddress();
        common.opStartLoginFlow(ELoginFlow.Login.getValue(), emailAddress);
        // The flow is recorded after the request is issued. STARTED is set last, so listeners see
        // loginFlow already filled in.
        loginFlow = ELoginFlow.Login;
        setLoginState(LoginState.STARTED);
    }

    /**
     * While the login web view is shown, checks whether the url starts with `resultPath`
     * and if so passes the embedded auto login ticket parameter to ICommon::opLogin.
     * @param url the changed url
     */
    public final void onUrlChanged(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Urls are ignored in every other state, including LOGGING_IN. A ticket is passed on at
        // most once per showLoginWebView.
        if (state == LoginState.SHOW_LOGIN_WEBVIEW) {
            // Locale.US keeps lowercasing independent of the device locale, so the prefix test is
            // case-insensitive the same way on every device.
            String lowerCaseUrl = url.toLowerCase(Locale.US);
            Intrinsics.checkNotNullExpressionValue(lowerCaseUrl, "this as java.lang.String).toLowerCase(locale)");
            String lowerCaseResultPath = (resultPath != null) ?
                    resultPath.toLowerCase(Locale.US) : "";
            if (lowerCaseResultPath == null) {
                lowerCaseResultPath = "";
            }
            if (StringUtils.startsWith(lowerCaseUrl, lowerCaseResultPath, false, 2, null)) {
                // The state changes before the ticket is read. A matching url without a ticket
                // still leaves the state at LOGGING_IN with no opLogin call.
                setLoginState(LoginState.LOGGING_IN);
                // The original url is parsed, not the lowercased one, so the ticket keeps its
                // case.
                Uri value = Uri.parse(url);
                String ticket = value.isHierarchical() ? value.getQueryParameter(ticketParamName) : null;
                if (ticket != null) {
                    common.opLogin(ticket);
                }
            }
        }
    }

    /**
     * Called when the login finished. On success it updates the account info and flushes the
     * cookies, otherwise it sets the state to FAILED. Telemetry is notified in both cases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onLoginFinished(boolean success) {
        if (success) {
            common.opUpdateAccountInfo(false);
            // Listeners hear SUCCESSFUL before the cookies are flushed.
            setLoginState(LoginState.SUCCESSFUL);
            // API 22 and later flush through CookieManager. Older devices go through
            // CookieSyncManager to persist the login cookies.
            if (DeviceUtils.isLollipopMr1OrLater()) {
                CookieManager manager = CookieManager.getInstance();
                manager.flush();
             } else {
                CookieSyncManager manager = CookieSyncManager.createInstance(context);
                manager.startSync();
                manager.stopSync();
                manager.sync();
            }
        } else {
            setLoginState(LoginState.FAILED);
        }
        // Runs for both outcomes.
        this.trackTelemetry.onLoginFinished();
    }

    /**
     * Stores the login url and the result path and switches to showing the login web view.
     * @param loginUrl the login page to open
     * @param resultPath the url prefix reached when the login is successful
     */
    public final void showLoginWebView(String loginUrl, String resultPath) {
        Intrinsics.checkNotNullParameter(loginUrl, "loginUrl");
        Intrinsics.checkNotNullParameter(resultPath, "resultPath");
        // Stored before the state change, so listeners reacting to the broadcast read the new url
        // and path.
        this.loginUrl = loginUrl;
        this.resultPath = resultPath;
        setLoginState(LoginState.SHOW_LOGIN_WEBVIEW);
    }

    public final String getLoginUrl(){ return loginUrl; }
    public final String getResultPath(){ return resultPath; }
    public final LoginState getState(){ return state; }

    public enum LoginState {STARTED, SHOW_LOGIN_WEBVIEW, LOGGING_IN, SUCCESSFUL, FAILED }

}
