package com.mivilin.joinme.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in: the login flow's web page, and the autologin tickets of web links. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    private final AppHost host = new AppHost();

    private static boolean signedIn() {
        return SAccount.isLoggedIn(AppGlobals.requireApp().getAccount());
    }

    /** "Log in" shows the service's login page; signing in there leads (past onboarding) home signed in. */
    @Test
    public void signInLeadsHomeSignedIn() {
        String page = host.steps("back; tap Log in");
        assertTrue(page, page.startsWith("Screen: JoinMeActivity [LoginFragment]"));

        String home = host.steps("signin ann@example.com; tap Skip");
        assertTrue(home, home.startsWith("Screen: JoinMeActivity [Home2Fragment [Home2LandingFragment]]"));
        assertTrue(home, home.contains("MaterialButton: Meetings\n  MaterialButton: Profile"));
        assertFalse(home, home.contains("Log in"));
        assertEquals("ann@example.com", AppGlobals.requireApp().getAccount().getEmailAddress());
    }

    /** A link whose autologin ticket the service issued starts the app signed in. */
    @Test
    public void issuedAutologinTicketSignsIn() {
        String ticket = MeetingCore.get().ticketFor("ann@example.com");
        host.steps("open https://meet.example/?autologinticket=" + ticket + "; launch; back; tap Skip");

        assertTrue(signedIn());
        assertTrue(host.screen(), host.screen().contains("MaterialButton: Profile"));
    }

    /** One that it never issued is refused: still a guest, and the app opens the login page again. */
    @Test
    public void refusedAutologinTicketLeavesAGuestOnTheLoginPage() {
        String screen = host.steps("open https://meet.example/?autologinticket=bad; launch; back");

        assertTrue(screen, screen.startsWith("Screen: JoinMeActivity [LoginFragment]"));
        assertFalse(signedIn());
    }
}
