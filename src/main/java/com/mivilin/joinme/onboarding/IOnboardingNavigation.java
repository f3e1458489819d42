package com.mivilin.joinme.onboarding;

/**
 * Implemented by the activity hosting the onboarding steps: next() moves on from the current step,
 * finishOnboarding() ends the flow.
 */
public interface IOnboardingNavigation extends OnNextListener {
    void finishOnboarding();
}
