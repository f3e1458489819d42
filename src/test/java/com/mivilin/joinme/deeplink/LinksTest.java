package com.mivilin.joinme.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links that the system hands the app. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    private static final String HOME = "Screen: JoinMeActivity [Home2Fragment [Home2LandingFragment]]";
    private final AppHost host = new AppHost();

    /** A meeting code, in the app's scheme or on the site, joins that meeting. */
    @Test
    public void meetingLinksJoin() {
        String app = host.steps("back; peer start Alice 123456789; open joinme://123456789");
        assertTrue(app, app.startsWith("Screen: JoinMeActivity [ViewerFragment"));

        String web = host.steps("tap Exit; tap Leave meeting; open https://meet.example/123456789");
        assertTrue(web, web.startsWith("Screen: JoinMeActivity [ViewerFragment"));
    }

    /** A guest's start link asks for the log-in first; signed in, the meeting starts. */
    @Test
    public void startLinkOfAGuestLogsInFirst() {
        String login = host.steps("back; open joinme://start/otc");
        assertTrue(login, login.startsWith("Screen: JoinMeActivity [Home2Fragment [Home2MustLoginFragment]]"));

        String presenter = host.steps("tap Log in; signin ann@example.com; tap Skip");
        assertTrue(presenter, presenter.startsWith("Screen: JoinMeActivity [PresenterFragment"));
    }

    /** An unknown path shows nothing new. */
    @Test
    public void unknownPathShowsNothing() {
        String home = host.steps("back");
        assertEquals(home, host.steps("open joinme://start/unknown"));
    }

    /** A running app signs in with a link's ticket that the service issued. */
    @Test
    public void ticketLinkSignsTheRunningAppIn() {
        host.steps("back");
        String ticket = MeetingCore.get().ticketFor("ann@example.com");
        String signedIn = host.steps("open https://secure.meet.example/?autologinticket=" + ticket + "; tap Skip");
        assertTrue(signedIn, signedIn.startsWith(HOME) && signedIn.contains("Button: Profile"));
    }

    /** A one-time-code invite link takes a signed-in account to its new meeting. */
    @Test
    public void inviteLinkStartsTheMeeting() {
        String presenter = host.steps("back; tap Log in; signin ann@example.com; tap Skip; open joinme://invite/otc");
        assertTrue(presenter, presenter.startsWith("Screen: JoinMeActivity [PresenterFragment"));
    }
}
