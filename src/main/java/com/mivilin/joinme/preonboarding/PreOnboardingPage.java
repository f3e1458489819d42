/*
 * The pre-onboarding pages in order; ordinals travel between fragments as page indices.
 */
package com.mivilin.joinme.preonboarding;

public enum PreOnboardingPage {
    MeetingOnTheGo,
    ShareAnything,
    ContinueYourMeeting
}
