package com.mivilin.joinme.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {

    private static final String PRESENTER =
            "launch; back; tap Log in; signin ann@example.com; tap Skip; tap Start; tap Share; peer join Bob; ";

    /**
     * Sharing: the privacy note, the overlay permission and the capture consent, then the app goes to the
     * background with the presenter widget over the other apps and the viewers see the screen; tapping the
     * widget brings the app back, which pauses the share; sharing again resumes it.
     */
    @Test
    public void shareRunsInTheBackgroundAndPausesInTheApp() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps(PRESENTER);

        assertTrue(host.steps("tap Share screen").contains("Everything on your screen will be shared"));
        String shared = host.steps("tap Got it; wait 1");
        assertTrue(shared, shared.startsWith("Screen: (home; in the background)"));
        assertTrue(shared, shared.contains("Window:\n  ImageView: [Meeting]"));
        assertTrue(events.toString(), events.contains("Peer Bob sees this device's screen"));
        assertTrue(session().isSharing());

        events.clear();
        String back = host.steps("tap Meeting");
        assertTrue(back, back.contains("PresenterFragment"));
        assertFalse(back, back.contains("Window:"));
        assertTrue(events.toString(), events.contains("Peer Bob sees the screen paused"));
        assertFalse(session().isSharing());

        events.clear();
        host.steps("tap Share screen; tap Got it; wait 1");
        assertTrue(events.toString(), events.contains("Peer Bob sees this device's screen"));
    }

    private static MeetingSession session() {
        return AppGlobals.requireApp().getSession2();
    }

    /** Invite hands the meeting's link to another app through the system's chooser. */
    @Test
    public void inviteHandsTheLinkToAChooser() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps("launch; back; tap Log in; signin ann@example.com; tap Skip; tap Start; tap Share");
        String link = session().getSessionInfo().getClientUrl();

        host.steps("tap Share");
        assertTrue(events.toString(), events.stream().anyMatch(line ->
                line.startsWith("Other app: android.intent.action.CHOOSER") && line.contains(link)));
    }
}
