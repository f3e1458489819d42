package com.mivilin.joinme.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaveMeetingTest {

    private static final String VIEWING = "launch; back; peer start Alice 123456789; tap Join; type 123 456 789; tap Connect";

    /** The toolbar hides by itself and a touch on the shared screen brings it back; Exit asks first: Cancel stays in the meeting, "Leave meeting" goes home. */
    @Test
    public void leaveAsksFirst() {
        AppHost host = new AppHost();
        host.steps(VIEWING);
        assertFalse(host.steps("wait 4").contains("[Exit]"));
        assertTrue(host.steps("touch").contains("[Exit]"));

        assertTrue(host.steps("tap Exit").contains("Button: Leave meeting"));
        assertTrue(host.steps("tap Cancel").startsWith("Screen: JoinMeActivity [ViewerFragment"));
        String home = host.steps("tap Exit; tap Leave meeting");
        assertTrue(home, home.startsWith("Screen: JoinMeActivity [Home2Fragment [Home2LandingFragment]]"));
    }

    /** The presenter leaving ends the meeting for the viewer. */
    @Test
    public void presenterLeavingEndsTheMeeting() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps(VIEWING);

        String over = host.steps("peer leave Alice");
        assertTrue(over, over.contains("The meeting is over."));
        assertTrue(events.toString(), events.contains("Notification posted: meeting.example/123-456-789 / The meeting has ended."));
    }

    /** A dropped connection shows the reconnecting overlay until it is back. */
    @Test
    public void reconnectingOverlayComesAndGoes() {
        AppHost host = new AppHost();
        host.steps(VIEWING);

        assertTrue(host.steps("peer drop").contains("ReconnectingFragment"));
        assertFalse(host.steps("peer back").contains("ReconnectingFragment"));
    }
}
