/*
 * Static lookups that read AppGlobals afresh on every call or property access, so nothing is
 * cached here and a holder set later is seen at once. Many names lead to one getter: every member
 * typed AppController? returns AppGlobals.getApp(), and analytics and feature tracking each have a
 * property and methods. @JvmStatic lets Java callers write AppServices.x() as a plain static call.
 */
package com.mivilin.joinme.application

import com.mivilin.joinme.Analytics
import com.mivilin.joinme.AnalyticsTracker
import com.mivilin.joinme.BroadcastManager
import com.mivilin.joinme.EventDispatcher
import com.mivilin.joinme.FeatureTracker
import com.mivilin.joinme.RemoteConfig
import com.mivilin.joinme.common.ICommon
import com.mivilin.joinme.dialog.DialogManager

/**
 * Finds the app's services for the screens and dialogs that ask for them by these names. Each
 * hands on to AppGlobals; the controller and its parts are null before the app has started.
 */
object AppServices {

    /**
     * A Java caller sees this property as the static AppServices.getAnalytics().
     */
    @JvmStatic
    val analytics: Analytics
        get() = AppGlobals.getAnalytics()

    @JvmStatic
    fun analytics(): Analytics = AppGlobals.getAnalytics()

    /**
     * The same getter as analytics, only typed as AnalyticsTracker, which Analytics has to extend
     * for this to compile.
     */
    @JvmStatic
    fun getAnalyticsTracker(): AnalyticsTracker = AppGlobals.getAnalytics()

    @JvmStatic
    val featureTracker: FeatureTracker
        get() = AppGlobals.getSessionTracker()

    @JvmStatic
    fun featureTracker(): FeatureTracker = AppGlobals.getSessionTracker()

    @JvmStatic
    val featureTracking: FeatureTracker
        get() = AppGlobals.getSessionTracker()

    @JvmStatic
    fun featureTracking(): FeatureTracker = AppGlobals.getSessionTracker()

    /**
     * Nullable, so callers check it before using the controller or any of its parts.
     */
    @JvmStatic
    val appController: AppController?
        get() = AppGlobals.getApp()

    @JvmStatic
    fun appController(): AppController? = AppGlobals.getApp()

    @JvmStatic
    fun sessionManager(): AppController? = AppGlobals.getApp()

    @JvmStatic
    fun getSessionManager(): AppController? = AppGlobals.getApp()

    @JvmStatic
    fun getMeetingController(): AppController? = AppGlobals.getApp()

    @JvmStatic
    fun getAppModel(): AppController? = AppGlobals.getApp()

    @JvmStatic
    fun getAppComponent(): AppController? = AppGlobals.getApp()

    @JvmStatic
    fun accountManager(): AppController? = AppGlobals.getApp()

    /**
     * The controller, whose parts include the preferences and the purchase pages.
     */
    @JvmStatic
    fun getSettings(): AppController? = AppGlobals.getApp()

    /**
     * Unlike getSettings(), which returns the controller, settings() returns the preferences
     * object itself.
     */
    @JvmStatic
    fun settings(): IPreferences = AppGlobals.getPreferences()

    @JvmStatic
    fun getPreferences(): IPreferences = AppGlobals.getPreferences()

    @JvmStatic
    fun getBroadcastManager(): BroadcastManager = AppGlobals.getBroadcastManager()

    @JvmStatic
    fun broadcasts(): BroadcastManager = AppGlobals.getBroadcastManager()

    /**
     * Reads the app-state holder, to which MainApplication passes a NotificationPresenter; the
     * type is nullable, so callers check it.
     */
    @JvmStatic
    fun getEventDispatcher(): EventDispatcher? = AppGlobals.getAppState()

    @JvmStatic
    fun getExperiments(): RemoteConfig = AppGlobals.getRemoteConfig()

    @JvmStatic
    fun engine(): ICommon? = AppGlobals.getCommon()

    @JvmStatic
    val modalDialogListener: DialogManager?
        get() = AppGlobals.getDialogManager()
}
