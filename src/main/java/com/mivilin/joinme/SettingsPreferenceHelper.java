package com.mivilin.joinme;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

/**
 * Keeps the switches of a settings screen in step with their stored values when a value is
 * changed elsewhere, for example auto-connect turned on after a permission was granted.
 */
public final class SettingsPreferenceHelper implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final PreferenceFragmentCompat fragment;

    public SettingsPreferenceHelper(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Preference preference = key != null ? fragment.findPreference(key) : null;
        if (preference instanceof TwoStatePreference) {
            TwoStatePreference toggle = (TwoStatePreference) preference;
            boolean stored = prefs.getBoolean(key, toggle.isChecked());
            if (stored != toggle.isChecked()) {
                toggle.setChecked(stored);
            }
        }
    }
}
