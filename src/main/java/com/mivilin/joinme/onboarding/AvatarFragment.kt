/*
 * Shows the avatar step of onboarding: it inflates its layout, logs a page view on every resume,
 * and sets the title font once the view exists. A tap on the add button records an analytics event
 * and a feature use, then hands off to the hosting OnboardingActivity through startAvatarUpload,
 * so the fragment only works when attached to that activity type.
 */
package com.mivilin.joinme.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivilin.joinme.BaseFragment
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.util.FontUtils

internal class AvatarFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_avatar, container, false)
    }

    override fun onResume() {
        super.onResume()
        AppGlobals.getAnalytics().trackPageView("onboarding_avatar")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set title font
        val textTitle = requireView().findViewById<TextView>(ViewIds.titleText)
        FontUtils.setFont(textTitle, "Rubik-Medium")

        // Set up Avatar add button
        val btnAddAvatar = view.findViewById<View>(R.id.addAvatar)
        // The clicked view is passed along but not used by the handler.
        btnAddAvatar.setOnClickListener { onAddAvatarClicked(it) }
    }

    private fun onAddAvatarClicked(view: View) {
        val page = "onboarding_avatar"
        AppGlobals.getAnalytics().trackEvent(page, "avatar_tap")
        AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_SETTINGS_AVATAR_CHANGE)
        openAvatarPicker()
    }

    private fun openAvatarPicker() {
        // This cast throws ClassCastException under any other host activity, and activity is null
        // once the fragment is detached.
        val activity = activity as OnboardingActivity
        activity.startAvatarUpload()
    }

    companion object {
        internal fun create(): AvatarFragment {
            return AvatarFragment()
        }
    }
}
