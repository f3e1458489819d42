/*
 * Debug settings screen that first writes the defaults of two preference resources and then shows
 * only one of them. It keeps the site and gateway entries' summaries showing their current values
 * through one shared change listener.
 */
package com.mivilin.joinme.debugtool

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.mivilin.joinme.R
import com.mivilin.joinme.generic.PreferenceValues

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        // Passing true rereads both resources each time, so defaults are also written for the
        // hidden settings, even though only the first resource is shown below.
        PreferenceManager.setDefaultValues(context, R.xml.debug_tool_settings, true)
        PreferenceManager.setDefaultValues(context, R.xml.debug_tool_invisible_settings, true)

        addPreferencesFromResource(R.xml.debug_tool_settings)

        var p = findPreference("join_me_site")
        (p as DynamicListPreference).setKeyOfValueSet("allSites")

        p = findPreference("join_me_site")
        bindSummaryToValue(p)

        p = findPreference("forcedGateway")
        bindSummaryToValue(p)
    }

    companion object {

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }

        /**
         * A preference value change listener that updates the preference's summary
         * to reflect its new value.
         */
        private val summaryListener = Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->

            val stringValue = PreferenceValues.getValue(preference, value) as CharSequence?

            preference.summary = if (stringValue.isNullOrEmpty()) {
                // A null or empty value shows the unset placeholder instead of a blank summary.
                preference.context.getString(R.string.dt_unset)
            } else {
                stringValue
            }

            // Returning true lets the new value be saved.
            true
        }

        private fun bindSummaryToValue(preference: Preference) {
            preference.setOnPreferenceChangeListener(summaryListener)
            // Calling the listener directly fills in the summary at creation, before any change
            // happens.
            summaryListener.onPreferenceChange(preference, PreferenceValues.getValue(preference))
        }
    }
}
