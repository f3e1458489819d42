/*
 * Singleton holding two constant string keys, SEEN_SIGNUP and DONE, exposed through getters; the
 * private constructor leaves INSTANCE as the only instance.
 */
package com.mivilin.joinme.onboarding;

public final class OnboardingKeys {

    public static final OnboardingKeys INSTANCE = new OnboardingKeys();

    private OnboardingKeys() {
    }

    private final static String seenSignupKey = "SEEN_SIGNUP";

    private final static String doneKey = "DONE";

    public final String getSeenSignupKey() {
        return seenSignupKey;
    }

    public final String getDoneKey() {
        return doneKey;
    }
}
