/*
 * Builds an IntentFilter from any number of actions through ReceiverHelper.createIntentFilter.
 */
package com.mivilin.joinme.util;

import android.content.IntentFilter;

/**
 * Another name of ReceiverHelper.
 */
public class IntentFilters extends ReceiverHelper {

    public static IntentFilter of(String... actions) {
        return createIntentFilter(actions);
    }
}
