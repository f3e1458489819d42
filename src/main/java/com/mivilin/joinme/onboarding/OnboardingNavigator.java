/*
 * Five argument-free navigation actions, implemented with fragment transactions by
 * FragmentOnboardingNavigator.
 */
package com.mivilin.joinme.onboarding;

public interface OnboardingNavigator {

    void showEditName();

    void showAvatarSheet();

    void showMeetingPreferences();

    void showEditPurl();

    void showAvatar();
}
