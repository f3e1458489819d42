// Stand-in for FirebaseAppIndex of Firebase App Indexing (not served), which hands the index to Google Play
// services. Here the index is kept in memory, by URL.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {
    /** The broadcast by which the index asks the app to refresh its entries. */
    public static final String ACTION_UPDATE_INDEX = "com.google.firebase.appindexing.UPDATE_INDEX";

    private static FirebaseAppIndex instance;

    private final Map<String, Indexable> index = new LinkedHashMap<>();

    public static synchronized FirebaseAppIndex getInstance() {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    /** A new device (between tests): an empty index. */
    public static synchronized void clear() {
        instance = null;
    }

    /** The items indexed, by URL, as the device's search finds them. */
    public synchronized Map<String, Indexable> items() {
        return new LinkedHashMap<>(index);
    }

    /** Adds the items, or replaces those with the same URL. */
    public synchronized Task<Void> update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            index.put(indexable.url, indexable);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> remove(String... urls) {
        for (String url : urls) {
            index.remove(url);
        }
        return Tasks.forResult(null);
    }
}
