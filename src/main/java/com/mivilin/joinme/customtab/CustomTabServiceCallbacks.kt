package com.mivilin.joinme.customtab

import androidx.browser.customtabs.CustomTabsClient

/**
 * Told when the Custom Tabs service connects or disconnects.
 */
interface CustomTabServiceCallbacks {
    fun onConnected(client: CustomTabsClient)

    fun onDisconnected()
}
