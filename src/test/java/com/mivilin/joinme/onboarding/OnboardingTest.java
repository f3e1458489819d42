package com.mivilin.joinme.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Onboarding after a sign-up: name, personal link, photo, meeting preferences. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private final AppHost host = new AppHost();

    private static SAccount account() {
        return AppGlobals.requireApp().getAccount();
    }

    /** The first sign-in of an e-mail goes through the four steps to home; the link and the photo become the account's. */
    @Test
    public void firstSignInOnboards() {
        String name = host.steps("back; tap Log in; signin ann@example.com");
        assertTrue(name, name.startsWith("Screen: OnboardingActivity [EditNameFragment]"));
        assertTrue(name, name.contains("KeyboardAwareEditText: Ann"));

        host.steps("tap Next; tap join.me/; type annsmeeting; wait 1; tap Next");
        host.steps("tap Add photo; allow; tap Choose file; pick photo.png; wait 1; tap Accept");
        assertTrue(host.steps("tap Next").contains("MaterialButton: Let's start"));

        host.steps("tap Let's start");
        assertEquals(JoinMeActivity.class, host.topActivity().getClass());
        assertEquals("annsmeeting", account().getPersonalURLDesc().getPersonalUrl());
        assertFalse(account().getProfile().getAvatarUri().isEmpty());
        assertEquals(OnboardingKeys.INSTANCE.getDoneKey(), AppGlobals.getPreferences().getOnboardingState());
    }

    /** Under 9 characters the app asks for a longer link; a link that another account holds is taken. */
    @Test
    public void personalLinkChecks() {
        host.steps("back; tap Log in; signin bob@example.com; tap Next; tap join.me/; type teammeeting; tap Skip");
        host.steps("tap Profile; menu Log out; tap Log out; tap Log in; signin ann@example.com; tap Next; tap join.me/");

        String shortLink = host.steps("type team; wait 1");
        assertTrue(shortLink, shortLink.contains("Choose a personal link that people can use to join your meetings."));
        String taken = host.steps("type meeting; wait 1");
        assertTrue(taken, taken.contains("This link is taken. Try another one."));
        String free = host.steps("type 2; wait 1");
        assertFalse(free, free.contains("This link is taken.") || free.contains("Choose a personal link"));
    }

    /** Signing in again with a known e-mail goes straight home. */
    @Test
    public void knownAccountIsNotOnboardedAgain() {
        host.steps("back; tap Log in; signin bob@example.com; tap Skip; tap Profile; menu Log out; tap Log out");
        String home = host.steps("tap Log in; signin bob@example.com");

        assertTrue(home, home.startsWith("Screen: JoinMeActivity [Home2Fragment"));
        assertTrue(SAccount.isLoggedIn(account()));
    }
}
