/*
 * Broadcast payload for the NET type, carrying which network sub-event happened; the sub-type is
 * stored as given, null included.
 */
package com.mivilin.joinme.service;

public class JoinMeBroadcastDataNet extends JoinMeBroadcastData {
    public static final String TAG = "JoinMePendingBroadcastDataNet";

    private JoinMeBroadcastTypeNet mTypeNet;

    public JoinMeBroadcastDataNet(JoinMeBroadcastTypeNet typeNet) {
        mTypeNet = typeNet;
    }

    public JoinMeBroadcastTypeNet getTypeNet() {
        return mTypeNet;
    }
}
