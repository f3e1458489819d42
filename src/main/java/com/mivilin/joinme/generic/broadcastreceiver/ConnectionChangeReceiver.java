/*
 * Forwards connectivity changes to the core. Each received broadcast triggers a fresh availability
 * check, which is logged and passed to ICommon.sendNetworkAvailable.
 */
package com.mivilin.joinme.generic.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.util.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells the core whether the network is available each time connectivity changes.
 */
public final class ConnectionChangeReceiver extends BroadcastReceiver {

    private static final Logger LOG = LoggerFactory.getLogger(ConnectionChangeReceiver.class);

    private final Context context;
    private final ICommon common;

    public ConnectionChangeReceiver(Context context, ICommon common) {
        this.context = context;
        this.common = common;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check uses the context given at construction, not the one passed to onReceive. It
        // ignores the intent's contents, so every broadcast is reported, even when availability
        // did not change.
        boolean available = NetworkUtils.isAvailable(this.context);
        LOG.info("onReceive: network available=" + available);
        common.sendNetworkAvailable(available);
    }
}
