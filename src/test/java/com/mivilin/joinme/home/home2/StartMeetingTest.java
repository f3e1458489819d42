package com.mivilin.joinme.home.home2;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartMeetingTest {

    private static final String SIGN_IN = "launch; back; tap Log in; signin ann@example.com; tap Skip; ";
    private static final String WITH_LINK =
            "back; tap Log in; signin ann@example.com; tap Next; tap join.me/; type annsmeeting; wait 1; tap Next; tap Skip; ";

    /** A guest tapping Start is asked to log in. */
    @Test
    public void guestMustLogIn() {
        String screen = new AppHost().steps("launch; back; tap Start");

        assertTrue(screen, screen.startsWith("Screen: JoinMeActivity [Home2Fragment [Home2MustLoginFragment]]"));
        assertTrue(screen, screen.contains("Button: Log in"));
    }

    /** Signed in: a one-time code starts the presenter screen with its new code; a joiner shows in People. */
    @Test
    public void oneTimeCodeStartsTheMeeting() {
        AppHost host = new AppHost();
        String presenter = host.steps(SIGN_IN + "tap Start; tap One-time code; tap Share");

        assertTrue(presenter, presenter.startsWith("Screen: JoinMeActivity [PresenterFragment"));
        assertTrue(presenter, presenter.matches("(?s).*meeting\\.example/\\d{3}-\\d{3}-\\d{3}\n.*"));
        assertTrue(presenter, presenter.contains("Button: Copy link") && presenter.contains("Button: Share"));

        String people = host.steps("peer join Bob; tap People");
        assertTrue(people, people.contains("MaterialTextView: Bob\n"));
        assertTrue(people, people.contains("Bob joined"));
    }

    /** The personal link on a free account ends at the app's subscription message. */
    @Test
    public void personalLinkNeedsASubscription() {
        AppHost host = new AppHost();
        String screen = host.steps(SIGN_IN + "tap Start; tap Your personal link; tap Share");

        assertTrue(screen, screen.contains("A personal link needs a subscription."));
    }

    /** A paid account's personal link starts the meeting at that link. */
    @Test
    public void personalLinkStartsTheMeetingAtTheLink() {
        AppHost host = new AppHost();
        host.steps(WITH_LINK);
        MeetingCore.get().setPaid(true);
        String presenter = host.steps("tap Start; tap Your personal link; tap Share");
        assertTrue(presenter, presenter.startsWith("Screen: JoinMeActivity [PresenterFragment"));
        assertTrue(presenter, presenter.contains("annsmeeting"));
    }

    /** While the account's meeting runs on another device, Share asks first; ending that one starts a new meeting here. */
    @Test
    public void concurrentMeetingIsEndedFirst() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        String dialog = host.steps(WITH_LINK + "peer start Ann annsmeeting; peer join Bob; tap Start; tap Share");
        assertTrue(dialog, dialog.contains("You already have a meeting running on another device."));

        String presenter = host.steps("tap End other meeting");
        assertTrue(events.toString(), events.contains("Peer Bob hears that meeting annsmeeting ended"));
        assertTrue(presenter, presenter.startsWith("Screen: JoinMeActivity [PresenterFragment"));
        assertTrue(presenter, presenter.matches("(?s).*meeting\\.example/\\d{3}-\\d{3}-\\d{3}\n.*"));
    }
}
