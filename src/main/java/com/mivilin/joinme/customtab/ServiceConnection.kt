package com.mivilin.joinme.customtab

import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

/**
 * The connection to the Custom Tabs service; it hands the connect and disconnect on to the
 * callbacks.
 */
class ServiceConnection(private val callbacks: CustomTabServiceCallbacks) : CustomTabsServiceConnection() {

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        callbacks.onConnected(client)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        callbacks.onDisconnected()
    }
}
