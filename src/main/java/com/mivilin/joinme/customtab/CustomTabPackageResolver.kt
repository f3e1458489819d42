package com.mivilin.joinme.customtab

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/**
 * Finds the browser that serves Custom Tabs: the default browser when it supports them, otherwise
 * another installed one.
 */
object CustomTabPackageResolver {

    /**
     * Null when no installed browser supports Custom Tabs.
     */
    @JvmStatic
    fun resolvePackage(context: Context): String? =
        CustomTabsClient.getPackageName(context, null)
}
