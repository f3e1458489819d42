/*
 * Builds an IntentFilter from action strings, and a null array gives an empty filter.
 * registerActions registers the receiver with that filter on the given context, and the caller
 * must unregister it on the same context.
 */
package com.mivilin.joinme.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReceiverHelper {

    public static IntentFilter createIntentFilter(String... actions) {
        IntentFilter intentFilter = new IntentFilter();

        if (actions != null) {
            for (String action : actions) {
                intentFilter.addAction(action);
            }
        }

        return intentFilter;
    }

    public static IntentFilter createFilter(String... actions) {
        return createIntentFilter(actions);
    }

    public static void registerActions(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter actionIntentFilter = createIntentFilter(actions);
        context.registerReceiver(receiver, actionIntentFilter);
    }
}
