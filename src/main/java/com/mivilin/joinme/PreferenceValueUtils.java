package com.mivilin.joinme;

import android.content.SharedPreferences;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;

/**
 * Summary text and stored value of the debug tool's preferences (DynamicListPreferenceFragment).
 */
public final class PreferenceValueUtils {
    private PreferenceValueUtils() {
    }

    /**
     * A list preference shows the entry of the value (null when the value is not in the list),
     * any other preference the value as text.
     */
    public static String summaryOf(Preference preference, Object value) {
        String text = value != null ? value.toString() : null;
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            int index = list.findIndexOfValue(text);
            CharSequence[] entries = list.getEntries();
            return index >= 0 && entries != null ? entries[index].toString() : null;
        }
        return text;
    }

    /**
     * The value stored under the preference's key: an int for a seek bar, a string otherwise.
     */
    public static Object currentValue(Preference preference) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        if (preference instanceof SeekBarPreference) {
            return prefs.getInt(preference.getKey(), ((SeekBarPreference) preference).getValue());
        }
        return prefs.getString(preference.getKey(), "");
    }
}
