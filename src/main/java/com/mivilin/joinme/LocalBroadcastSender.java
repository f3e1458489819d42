/*
 * Sends app-local broadcasts through LocalBroadcastManager, logging the action of each one. Every
 * registered receiver is wrapped in a ForwardingReceiver, kept in a map keyed by the caller's
 * receiver, so unregisterReceiver can find that wrapper, clear its target and detach it.
 * sendBroadcast and sendBroadcastWithExtra build an Intent from the action string and pass it to
 * sendIntent. Unregistering a receiver that was never registered only logs a warning.
 */
package com.mivilin.joinme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LocalBroadcastSender implements BroadcastManager {
    private final Context context;
    /**
     * Keyed by the caller's receiver. Registering the same receiver twice replaces the entry, so
     * the earlier forwarder stays registered with LocalBroadcastManager but is no longer reachable
     * from this map.
     */
    private final Map<BroadcastReceiver, ForwardingReceiver> receivers;
    public static final Companion Companion = new Companion();
    private static final Logger log = LoggerFactory.getLogger(LocalBroadcastSender.class);

    public LocalBroadcastSender(Context context) {
        this.context = context;
        this.receivers = new HashMap<>();
    }

    /* Wraps a registered receiver so it can be detached when it is unregistered. */
    private static final class ForwardingReceiver extends BroadcastReceiver {
        /**
         * Set to null on unregistration, which turns onReceive into a no-op for any broadcast
         * still delivered to this forwarder.
         */
        private BroadcastReceiver receiver;

        public ForwardingReceiver(BroadcastReceiver receiver) {
            setReceiver(receiver);
        }

        public final void setReceiver(BroadcastReceiver broadcastReceiver) {
            this.receiver = broadcastReceiver;
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Reads the field once, so the null check and the call use the same reference.
            BroadcastReceiver broadcastReceiver = this.receiver;
            if (broadcastReceiver != null) {
                broadcastReceiver.onReceive(context, intent);
            }
        }
    }

    @Override // com.mivilin.joinme.BroadcastManager
    public void sendIntent(Intent intent) {
        Logger logger = log;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("sendBroadcast broadcastType= ");
        stringBuilder.append(intent.getAction());
        logger.info(stringBuilder.toString());
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override // com.mivilin.joinme.BroadcastManager
    public void sendBroadcast(String broadcastType) {
        sendIntent(new Intent(broadcastType));
    }

    @Override // com.mivilin.joinme.BroadcastManager
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // remove both looks up and drops the entry; a null result means the receiver was never
        // registered or was already unregistered.
        ForwardingReceiver forwarder = this.receivers.remove(receiver);
        if (forwarder != null) {
            // The target is cleared before detaching, so a broadcast already queued for this
            // forwarder is not passed on to the caller's receiver.
            forwarder.setReceiver(null);
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(forwarder);
            return;
        }
        log.warn("unregisterReceiver: not found " + receiver);
    }

    @Override // com.mivilin.joinme.BroadcastManager
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ForwardingReceiver forwarder = new ForwardingReceiver(receiver);
        this.receivers.put(receiver, forwarder);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(forwarder, filter);
    }

    @Override // com.mivilin.joinme.BroadcastManager
    public void sendBroadcastWithExtra(String broadcastType, int extra) {
        // The int goes under the key "extra", which receivers must use to read it back.
        Intent putExtra = new Intent(broadcastType).putExtra("extra", extra);
        sendIntent(putExtra);
    }

    /**
     * Has no members, and its private constructor means the static Companion field is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
