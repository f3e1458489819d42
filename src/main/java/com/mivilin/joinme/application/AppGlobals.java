/*
 * Holds app-wide objects in static fields so any code can reach them without passing references.
 * The getters for analytics, backgroundManager, broadcastManager, context, firebaseAnalytics,
 * preferences and remoteConfig throw an UninitializedPropertyAccessException while the field is
 * still null, and their setters reject null. The app, common, dialogManager and appState fields
 * can be set to null and read back as null. Startup must therefore call the checked setters before
 * any checked getter runs. The fields are public, so writing them directly skips the setters' null
 * checks.
 */
package com.mivilin.joinme.application;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mivilin.joinme.AccountListener;
import com.mivilin.joinme.Analytics;
import com.mivilin.joinme.BroadcastManager;
import com.mivilin.joinme.EventDispatcher;
import com.mivilin.joinme.FeatureTracker;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.RemoteConfig;
import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.dialog.DialogManager;
import com.mivilin.joinme.util.BackgroundManager;

/**
 * Suppressed because static fields such as context hold their references for as long as the class
 * stays loaded.
 */
@SuppressLint("StaticFieldLeak")
public final class AppGlobals {
    public static BroadcastManager broadcastManager;

    public static BackgroundManager backgroundManager;

    public static ICommon common;

    public static Context context;

    public static Analytics analytics;

    public static RemoteConfig remoteConfig;

    public static AccountListener firebaseAnalytics;

    public static EventDispatcher appState;

    public static IPreferences preferences;

    public static DialogManager dialogManager;

    /**
     * The only field given a value when the class loads, so getSessionTracker returns a tracker
     * even before any setter runs.
     */
    public static FeatureTracker sessionTracker = new FeatureTracker();

    public static AppController app;

    /**
     * All state and accessors are static, so INSTANCE carries no state of its own.
     */
    public static final AppGlobals INSTANCE = new AppGlobals();

    private AppGlobals() {}

    /**
     * The only synchronized accessor; it locks on the AppGlobals class, while setAnalytics does
     * not.
     */
    public static final synchronized Analytics getAnalytics() {
        Analytics value = analytics;
        if (value == null) {
            // Throws when analytics was never set, so callers never receive null from this getter.
            Intrinsics.throwUninitializedPropertyAccessException("analytics");
            value = null;
        }

        return value;
    }

    public static final AppController getApp() {
        return app;
    }

    public static final BackgroundManager getBackgroundManager() {
        BackgroundManager value = backgroundManager;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundManager");
            value = null;
        }

        return value;
    }

    public static final BroadcastManager getBroadcastManager() {
        BroadcastManager value = broadcastManager;
        // Checks the field rather than the local copy; both hold the same reference at this point,
        // so the outcome is the same.
        if (broadcastManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("broadcastManager");
            value = null;
        }

        return value;
    }

    public static final ICommon getCommon() {
        return common;
    }

    public static final Context getContext() {
        Context value = context;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            value = null;
        }

        return value;
    }

    public static final DialogManager getDialogManager() {
        return dialogManager;
    }

    public static final FeatureTracker getSessionTracker() {
        return sessionTracker;
    }

    public static final AccountListener getFirebaseAnalytics() {
        AccountListener value = firebaseAnalytics;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            value = null;
        }

        return value;
    }

    public static final EventDispatcher getAppState() {
        return appState;
    }

    public static final IPreferences getPreferences() {
        IPreferences value = preferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            value = null;
        }

        return value;
    }

    public static final RemoteConfig getRemoteConfig() {
        RemoteConfig value = remoteConfig;
        if (remoteConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("remoteConfig");
            value = null;
        }

        return value;
    }

    /**
     * Unlike getApp, which may return null, this throws a RuntimeException with the message "App
     * is null" when no controller is set.
     */
    public static final AppController requireApp() {
        if (app != null) {
            return app;
        } else {
            throw (RuntimeException)(new RuntimeException("App is null"));
        }
    }

    public static final void setAnalytics(Analytics value) {
        // Passing null throws before the field changes, so getAnalytics cannot see null through
        // this path.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        analytics = value;
    }

    /**
     * No null check: setApp(null) clears the controller, after which requireApp throws.
     */
    public static final void setApp(AppController value) {
        app = value;
    }

    public static final void setBackgroundManager(BackgroundManager value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        backgroundManager = value;
    }

    public static final void setBroadcastManager(BroadcastManager value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        broadcastManager = value;
    }

    /**
     * Accepts null; getCommon then returns null without any check.
     */
    public static final void setCommon(ICommon value) {
        common = value;
    }

    public static final void setContext(Context value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        context = value;
    }

    public static final void setDialogManager(DialogManager value) {
        dialogManager = value;
    }

    public static final void setFirebaseAnalytics(AccountListener value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        firebaseAnalytics = value;
    }

    public static final void setAppState(EventDispatcher value) {
        appState = value;
    }

    public static final void setPreferences(IPreferences value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        preferences = value;
    }

    public static final void setRemoteConfig(RemoteConfig value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        remoteConfig = value;
    }
}
