/*
 * Contract for a broadcast receiver: it reports its validity, the types it wants and a
 * description, and it handles each delivered broadcast.
 */
package com.mivilin.joinme.service;

import com.mivilin.joinme.common.JoinMeFlagSet;

public interface JoinMeBroadcastConsumer {
    boolean isValidBroadcastConsumer();

    JoinMeFlagSet<JoinMeBroadcastType> getBroadcastTypes();

    void onReceiveBroadcast(JoinMeBroadcastType type, JoinMeBroadcastData data);

    String getBroadcastConsumerDescription();
}
