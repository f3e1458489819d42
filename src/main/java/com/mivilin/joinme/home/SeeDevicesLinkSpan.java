/*
 * Clickable span on the supported-devices text. It records an analytics event and opens the
 * system-requirements web page with a VIEW intent passed through IntentUtils.excludePackages, and
 * logs a warning when no activity can take the intent.
 */
package com.mivilin.joinme.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.slf4j.Logger;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.LinkSpan;

public final class SeeDevicesLinkSpan extends LinkSpan {

    /** {@inheritDoc} */
    @Override
    public void onClick(View widget) {
        AppServices.getAnalyticsTracker().trackEvent("android_4_not_supported_dialog", "not_supported_see_devices");
        String[] ignoreUrls = new String[]{"com.mivilin.joinme"};
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://help.example/s/article/system-requirements");
        intent.setData(uri);
        // The app's own package name is the list passed for exclusion, and the returned intent
        // replaces the original.
        intent = IntentUtils.excludePackages(this.context, intent, ignoreUrls);
        // If tryStartActivity returns false, the tap did nothing, and the warning goes to
        // NotSupportedDialogFragment's logger.
        if(!IntentUtils.tryStartActivity(this.context, intent)) {
            Logger logger = NotSupportedDialogFragment.getLogger();
            StringBuilder builder = new StringBuilder();
            builder.append("onClick");
            builder.append(": Intent does not resolve to at least one Activity");
            logger.warn(builder.toString());

        }
    }

    /**
     * The base context goes to LinkSpan and the other is kept for starting the activity;
     * NotSupportedDialogFragment passes the same context for both.
     */
    SeeDevicesLinkSpan(Context context, Context baseContext) {
        super(baseContext);
        this.context = context;
    }

    final Context context;

}
