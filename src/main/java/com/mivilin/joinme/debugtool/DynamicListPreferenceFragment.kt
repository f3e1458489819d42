/*
 * Sets up the debug settings screen so that each listed preference shows its current value as its
 * summary. onCreatePreferences first writes defaults from two XML resources, then inflates the
 * visible one and points the site list at its stored list key. Each attached preference shares one
 * change listener, which updates the summary and is also called once by hand so the summary is
 * filled before any change.
 */
package com.mivilin.joinme.debugtool

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.mivilin.joinme.PreferenceValueUtils
import com.mivilin.joinme.R

class DynamicListPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        // Load default values
        PreferenceManager.setDefaultValues(context, R.xml.debug_tool_settings, true)
        // Defaults are written for these settings too, though they are never inflated on this
        // screen.
        PreferenceManager.setDefaultValues(context, R.xml.debug_tool_invisible_settings, true)
        addPreferencesFromResource(R.xml.debug_tool_settings)

        // Set the keys for the DynamicListPreferences
        findPreference<DynamicListPreference>("join_me_site")!!.setListKey("allSites")

        // Attach all preferences
        attachPreference(findPreference<Preference>("join_me_site")!!)
        attachPreference(findPreference<Preference>("forcedGateway")!!)
        attachPreference(findPreference<Preference>("app_setting_debug_TrackingSendingInterval")!!)
    }

    companion object {
        /**
         * Returning true from the listener lets every new value be saved after the summary is
         * updated.
         */
        private val changeListener = Preference.OnPreferenceChangeListener { preference, value ->
            updateSummary(preference, value)
        }

        /**
         * A null or empty summary is shown as the "unset" text, so the row never looks blank.
         */
        private fun updateSummary(preference: Preference, value: Any): Boolean {
            val summary = PreferenceValueUtils.summaryOf(preference, value)
            preference.setSummary(
                if (summary.isNullOrEmpty())
                    preference.context.getString(R.string.dt_unset)
                else
                    summary)
            return true
        }

        private fun attachPreference(preference: Preference) {
            preference.setOnPreferenceChangeListener(changeListener)
            // Calling the listener directly with the stored value fills the summary at once,
            // because the listener itself only fires on later changes.
            changeListener.onPreferenceChange(preference, PreferenceValueUtils.currentValue(preference))
        }

        fun newInstance(): DynamicListPreferenceFragment = DynamicListPreferenceFragment()
    }
}
