/*
 * Records which app the user picked from a share chooser. onReceive reads the chosen component
 * from the broadcast, logs its short name, and sends its package name to analytics as the label of
 * a share event.
 */
package com.mivilin.joinme.generic.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mivilin.joinme.application.AppGlobals;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hears which app the user chose in a share chooser and records it.
 */
public final class ChooserResultReceiver extends BroadcastReceiver {

    private static final Logger LOG = LoggerFactory.getLogger(ChooserResultReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        // Broadcasts that carry no chosen component are ignored, so nothing is logged or tracked
        // for them.
        if (chosen == null) {
            return;
        }
        LOG.info("share target chosen: " + chosen.flattenToShortString());
        AppGlobals.getAnalytics().trackEventWithLabel("share", "share_target", chosen.getPackageName());
    }
}
