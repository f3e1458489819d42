package com.mivilin.joinme;

import android.content.Context;

import java.io.File;

public final class PreferencesFileKt {
    /**
     * Constructs a file for the preferences stored by the preferences store delegate with the given
     * name.
     *
     * @param name the name of the preferences store.
     */
    public static final File getPreferencesFile(Context context, String name) {
        // The name gets the suffix ".preferences_pb". For example, "settings" becomes
        // "settings.preferences_pb".
        return FileUtils.getDatastoreFile(context, name + ".preferences_pb");
    }
}
