package com.mivilin.joinme.onboarding

/**
 * The step navigator OnboardingActivity holds before onStart and after onStop or
 * onSaveInstanceState; every step change is dropped.
 */
internal object NoOpNavigator : OnboardingNavigator {
    override fun showEditName() {}

    override fun showAvatarSheet() {}

    override fun showMeetingPreferences() {}

    override fun showEditPurl() {}

    override fun showAvatar() {}
}
