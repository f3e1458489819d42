/*
 * Shows two switches that control whether VoIP and video auto-connect, backed by app preferences.
 * Each toggle logs an analytics event. Turning a switch on without the matching permission asks
 * OnboardingActivity to request it and posts a refresh that reloads both switches from
 * preferences; any other change is stored directly. Resume also reloads the switches, and pause
 * clears every pending handler callback so no refresh runs while the fragment is inactive.
 */
package com.mivilin.joinme.onboarding

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.mivilin.joinme.BaseFragment
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.util.FontUtils

internal class MeetingPreferencesFragment : BaseFragment() {
    /**
     * Handler() with no argument binds to the looper of the thread that creates the fragment.
     */
    private val handler = Handler()
    /**
     * One stored instance, so every post queues the same runnable.
     */
    private val refreshRunnable: Runnable = Runnable { runRefresh() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_meeting_preferences, container, false)
    }

    override fun onPause() {
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppGlobals.getAnalytics().trackPageView("onboarding_meeting_preferences")

        refreshSwitches()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set title font
        val textTitle = view.findViewById<TextView>(R.id.titleText)
        FontUtils.setFont(textTitle, "Rubik-Medium")

        requireView().findViewById<SwitchCompat>(ViewIds.onboardingMicrophone)
            .setOnCheckedChangeListener { _, on -> onVoipToggled(on) }
        requireView().findViewById<SwitchCompat>(ViewIds.onboardingCamera)
            .setOnCheckedChangeListener { _, on -> onVideoToggled(on) }
    }


    private fun onVideoToggled(on: Boolean) {
        val page = "onboarding_meeting_preferences"
        val action = if (on) "enable_auto_connect_video" else "disable_auto_connect_video"
        AppGlobals.getAnalytics().trackEvent(page, action)

        when {
            // Example: turning video on without permission leaves the preference untouched, starts
            // the request, and the posted refresh sets the switch to whatever the preference then
            // holds. Setting isChecked there fires this listener again when the state changes,
            // which logs that change and writes the value back.
            on && !(activity as OnboardingActivity).isVideoPermissionGranted() -> {
                (activity as OnboardingActivity).requestVideoPermission()
                // Posting lets the current checked-change callback return before the switch is
                // changed again.
                handler.post(refreshRunnable)
            }
            else -> AppGlobals.getPreferences().isAutoConnectVideoEnabled = on
        }
    }

    private fun onVoipToggled(on: Boolean) {
        val page = "onboarding_meeting_preferences"
        val action = if (on) "enable_auto_connect_voip" else "disable_auto_connect_voip"
        AppGlobals.getAnalytics().trackEvent(page, action)

        when {
            // Same flow as video: without permission the preference is left as is and the switches
            // are reloaded later; turning off always writes false.
            on && !(activity as OnboardingActivity).isVoipPermissionGranted() -> {
                (activity as OnboardingActivity).requestVoipPermission()
                handler.post(refreshRunnable)
            }
            else -> AppGlobals.getPreferences().isAutoConnectVoIPEnabled = on
        }
    }

    /**
     * A null view or a missing switch is skipped.
     */
    private fun refreshSwitches() {
        view?.findViewById<SwitchCompat>(ViewIds.onboardingMicrophone)?.let { switch ->
            switch.isChecked = AppGlobals.getPreferences().isAutoConnectVoIPEnabled
        }

        view?.findViewById<SwitchCompat>(ViewIds.onboardingCamera)?.let { switch ->
            switch.isChecked = AppGlobals.getPreferences().isAutoConnectVideoEnabled
        }
    }

    private fun runRefresh() {
        refreshSwitches()
    }

    companion object {
        internal fun create(): MeetingPreferencesFragment {
            return MeetingPreferencesFragment()
        }
    }
}
