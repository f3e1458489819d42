package com.mivilin.joinme.customtab

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

/**
 * Custom Tabs UI support controller.
 *
 * It binds to the background Custom Tabs service and warms up the browser
 * once the service is connected.
 */
class CustomTabController : CustomTabServiceCallbacks {

    interface ConnectionListener {
        /**
         * Called when the Custom Tabs service is connected and the browser has been warmed up.
         * Basic operations (such as [CustomTabsSession.mayLaunchUrl]) can be used on a session
         * obtained with [CustomTabController.getSession].
         */
        fun onSessionReady()

        /**
         * Called when the Custom Tabs service gets disconnected.
         */
        fun onSessionLost()
    }

    interface FallbackOpener {
        /**
         * Called when trying to open a [Uri] with
         * [CustomTabController.launchUrl] but no Custom Tabs browser can be found.
         * @param context the passed in Context to [launchUrl]
         * @param uri     the passed in Uri to [launchUrl]
         */
        fun openFallback(context: Context, uri: Uri)
    }

    private var session: CustomTabsSession? = null
    private var client: CustomTabsClient? = null
    private var serviceConnection: CustomTabsServiceConnection? = null
    private var listener: ConnectionListener? = null

    /**
     * Clears the link to the service client to avoid memory leak.
     */
    override fun onDisconnected() {
        // Dropping the session with its client makes the next getSession call build a new session
        // on the next connection.
        client = null
        session = null
        listener?.onSessionLost()
    }

    /**
     * Once connected, pre-warms the browser.
     * @param client a CustomTabsClient
     */
    override fun onConnected(client: CustomTabsClient) {
        this.client = client
        // The warm-up runs before listeners hear of the session, so onSessionReady always follows
        // it.
        client.warmup(0)
        listener?.onSessionReady()
    }

    /**
     * Binds to the Custom Tabs Service if no client is connected yet and a Custom Tabs
     * browser package is available.
     * @param activity the activity to be used as a context to call bindService()
     */
    fun bind(activity: Activity) {
        // A connected client or a pending connection means the service is bound, so a second bind
        // is skipped.
        if (client != null || serviceConnection != null) return
        // With no Custom Tabs browser installed nothing is bound, and no listener callback ever
        // fires.
        val packageName = CustomTabPackageResolver.resolvePackage(activity) ?: return
        serviceConnection = ServiceConnection(this)
        CustomTabsClient.bindCustomTabsService(activity, packageName, serviceConnection as ServiceConnection)
    }

    /**
     * Unbinds from the Custom Tabs Service. Should be called to clear some memory.
     * @param activity the activity used to call bindService()
     */
    fun unbind(activity: Activity) {
        // This is a no-op if bind never connected or unbind already ran, so calling it twice is
        // harmless. The listener is not told here; only onDisconnected reports onSessionLost.
        serviceConnection?.let {
            activity.unbindService(it)
            client = null
            session = null
            serviceConnection = null
        }
    }

    /**
     * Create or retrieve an existing [CustomTabsSession].
     * @return a [CustomTabsSession], `null` if the client is not available.
     */
    fun getSession(): CustomTabsSession? {
        // A session is only valid for the client that created it, so a stale one is dropped once
        // the client is gone.
        if (client == null) {
            session = null
        } else if (session == null) {
            // The session is created once per client and reused until the client or the connection
            // goes away.
            session = client?.newSession(NavigationCallback())
        }
        return session
    }

    fun setListener(listener: ConnectionListener?) {
        this.listener = listener
    }

    /**
     * A Callback that logs the navigation events of the Custom Tab.
     */
    class NavigationCallback : CustomTabsCallback() {
        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            Log.w("hello", "onNavigationEvent: Code = $navigationEvent")
        }
    }

    companion object {

        /**
         * Opens the URL on a Custom Tabs compatible browser if available, otherwise falls back to the
         * given fallback opener.
         * @param context          used to launch a Custom Tabs Intent
         * @param customTabsIntent a CustomTabsIntent to be used if Custom Tabs is available
         * @param uri              the Uri to be opened
         * @param fallback         a FallbackOpener to be used if Custom Tabs is not available
         */
        fun launchUrl(
            context: Context, customTabsIntent: CustomTabsIntent,
            uri: Uri, fallback: FallbackOpener?
        ) {
            val packageName = CustomTabPackageResolver.resolvePackage(context)
            if (packageName == null) {
                // With a null fallback and no Custom Tabs browser, the URL is not opened at all.
                fallback?.openFallback(context, uri)
            } else {
                // Pinning the intent to the resolved package keeps the tab in that browser rather
                // than letting the system offer a chooser.
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(context, uri)
            }
        }
    }
}
