package com.mivilin.joinme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the profile's overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private final AppHost host = new AppHost();

    private static boolean signedIn() {
        return SAccount.isLoggedIn(AppGlobals.requireApp().getAccount());
    }

    /** "Log out" asks to confirm with the e-mail; confirmed, home shows "Log in" to a guest. */
    @Test
    public void logOutReturnsHomeAsAGuest() {
        String confirm = host.steps("back; tap Log in; signin ann@example.com; tap Skip; tap Profile; menu Log out");
        assertTrue(confirm, confirm.contains("Logged in as ann@example.com"));

        String home = host.steps("tap Log out");
        assertTrue(home, home.startsWith("Screen: JoinMeActivity [Home2Fragment [Home2LandingFragment]]"));
        assertTrue(home, home.contains("MaterialButton: Log in"));
        assertFalse(signedIn());
    }

    /** Offline, neither the menu nor the confirmation logs out: the app says why. */
    @Test
    public void offlineLogoutIsRefused() {
        String screen = host.steps("back; tap Log in; signin ann@example.com; tap Skip; tap Profile; network off; menu Log out");
        assertTrue(screen, screen.contains("You can't log out without a network connection."));
        assertFalse(screen, screen.contains("Logged in as"));

        screen = host.steps("tap OK; network on; menu Log out; network off; tap Log out");
        assertTrue(screen, screen.contains("You can't log out without a network connection."));
        assertTrue(signedIn());
    }
}
