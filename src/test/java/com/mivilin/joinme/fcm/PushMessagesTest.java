package com.mivilin.joinme.fcm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Push messages: the ongoing meeting, the viewer ping, and the device's registration for them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private static final String SIGN_IN = "back; tap Log in; signin ann@example.com; ";
    private static final String PING = "push category=viewerPing,senderName=Bob,pURL=annsmeeting";

    private final List<String> events = new ArrayList<>();
    private final AppHost host = new AppHost().onEvent(events::add);

    private static final String ONGOING = "push category=ongoingMeeting,active=true,meetingCode=annsmeeting,isPresenter=true";

    /** Only while the console turns it on. */
    @Test
    public void ongoingMeetingNeedsTheConsoleSwitch() {
        host.steps(SIGN_IN + "tap Skip; peer start Ann annsmeeting; " + ONGOING);

        assertFalse(events.toString(), events.toString().contains("Ongoing meeting"));
    }

    /** "Join as viewer" joins the account's meeting on the other device. */
    @Test
    public void ongoingMeetingJoinsAsViewer() {
        host.steps("config ONGOING_MEETING_NOTIFICATION true; launch; " + SIGN_IN + "tap Skip; peer start Ann annsmeeting; " + ONGOING);
        assertTrue(events.toString(), events.contains(
                "Notification posted: Ongoing meeting / Tap to take over the meeting on this device [Take over] [Join as viewer]"));

        String viewer = host.steps("notification Ongoing meeting / Join as viewer");
        assertTrue(viewer, viewer.startsWith("Screen: JoinMeActivity [ViewerFragment"));
        assertTrue(events.toString(), events.contains("Notification posted: meeting.example/annsmeeting / Meeting in progress [Ask to present]"));
    }

    /** A ping's tap starts the meeting at the personal link (a paid account's, set here); Dismiss takes the ping away. */
    @Test
    public void viewerPingStartsTheMeetingOrIsDismissed() {
        host.steps(SIGN_IN + "tap Next; tap join.me/; type annsmeeting; wait 1; tap Next; tap Skip");
        MeetingCore.get().setPaid(true);
        host.steps(PING + "; notification Bob would like to join your meeting / Dismiss");
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("Notification cancelled: Bob would like to join your meeting"));

        String presenter = host.steps(PING + "; notification Bob would like to join your meeting");
        assertTrue(presenter, presenter.startsWith("Screen: JoinMeActivity [PresenterFragment"));
    }

    /** A signed-in device registers for pushes with its token; the service's id for it is kept. */
    @Test
    public void signedInDeviceIsRegistered() {
        host.steps("back");
        assertTrue(AppGlobals.getPreferences().getDeviceId() == null || AppGlobals.getPreferences().getDeviceId().isEmpty());
        host.steps("tap Log in; signin ann@example.com");
        assertFalse(AppGlobals.getPreferences().getDeviceId().isEmpty());
    }
}
