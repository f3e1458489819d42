/*
 * Builds an IntentFilter from the given actions through ReceiverHelper.createIntentFilter, under
 * an older name.
 */
package com.mivilin.joinme.util;

import android.content.IntentFilter;

/**
 * Another name of ReceiverHelper.
 */
public class EventNames extends ReceiverHelper {

    public static IntentFilter getEventName(String... actions) {
        return createIntentFilter(actions);
    }
}
