/*
 * Navigation actions that switch the pre-onboarding flow to each page.
 */
package com.mivilin.joinme.preonboarding;

public interface PreOnboardingNavigator {
    void showShareAnything();

    void showMeetingOnTheGo();

    void showContinueYourMeeting();
}
