package com.mivilin.joinme.customtab

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import org.slf4j.LoggerFactory

/**
 * Opens web pages in a Custom Tab, or in the browser when no browser supports Custom Tabs. The
 * host activity, while one is set, launches the tab; otherwise the app context does.
 */
class CustomTabLauncher(private val context: Context) {

    private var host: Activity? = null

    fun setHost(activity: Activity?) {
        host = activity
    }

    fun openUrl(url: String) {
        val launchContext: Context = host ?: context
        val customTabsIntent = CustomTabsIntent.Builder().build()
        if (launchContext !is Activity) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        CustomTabController.launchUrl(launchContext, customTabsIntent, Uri.parse(url), BrowserOpener)
    }

    fun launchUrl(url: String) = openUrl(url)

    private object BrowserOpener : CustomTabController.FallbackOpener {
        override fun openFallback(context: Context, uri: Uri) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LOG.error("No browser to open $uri", e)
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(CustomTabLauncher::class.java)
    }
}
