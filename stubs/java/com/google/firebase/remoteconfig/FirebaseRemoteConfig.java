// Stand-in for FirebaseRemoteConfig (Firebase Remote Config), whose values come from Google's servers. The
// server is this class's console: publish sets a key there, a fetch brings the published values a
// round trip later, and activate puts them in force over the in-app defaults that the app sets.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /** The console's values, for every app's next fetch. */
    private static final Map<String, String> published = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** A new project's console and a new install (between tests): nothing published or fetched. */
    public static synchronized void clear() {
        published.clear();
        instance = null;
    }

    /** The console sets a key. */
    public static synchronized void publish(String key, String value) {
        published.put(key, value);
    }

    private static synchronized Map<String, String> publishedValues() {
        return new HashMap<>(published);
    }

    /** The published values arrive after the server's round trip, a second here. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Map<String, String> values = publishedValues();
            synchronized (this) {
                fetched.putAll(values);
            }
            result.setResult(null);
        }, 1000);
        return result.getTask();
    }

    /** Puts the fetched values in force; true if that changed any. */
    public synchronized Task<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    /** The active value for the key, else its default, or "" when there is none. */
    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    /** The value for the key read as a boolean, or false when there is none. */
    public synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
