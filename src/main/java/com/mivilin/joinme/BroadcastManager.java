package com.mivilin.joinme;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The app's in-process broadcasts (LocalBroadcastSender). An event is an intent whose action is the
 * event name, for example "accountStateChanged"; an int payload travels under the key "extra".
 */
public interface BroadcastManager {

    void sendIntent(Intent intent);

    void sendBroadcast(String broadcastType);

    void sendBroadcastWithExtra(String broadcastType, int extra);

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    void unregisterReceiver(BroadcastReceiver receiver);

    /**
     * The other names the callers use for the same operations.
     */
    default void sendBroadcast(Intent intent) {
        sendIntent(intent);
    }

    default void broadcast(String broadcastType) {
        sendBroadcast(broadcastType);
    }

    default void send(String broadcastType) {
        sendBroadcast(broadcastType);
    }

    default void send(String broadcastType, int extra) {
        sendBroadcastWithExtra(broadcastType, extra);
    }

    default void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    default void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    default void c(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }
}
