package com.mivilin.joinme.preonboarding

/**
 * The navigator PreOnboardingActivity holds while it has no fragment manager to use; every page
 * request is dropped.
 */
internal object NullNavigator : PreOnboardingNavigator {
    override fun showShareAnything() {}

    override fun showMeetingOnTheGo() {}

    override fun showContinueYourMeeting() {}
}
