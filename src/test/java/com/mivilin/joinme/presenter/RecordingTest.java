/*
 * Checks the recording controls of a presenter's meeting. Events from AppHost are collected in a
 * list, and the last one is taken as the current state of the meeting notification, whose actions
 * appear in brackets. A paid account gains Start and Stop recording, which toggle the indicator
 * view. A free one has only Lock meeting and Invite, and locking is refused.
 */
package com.mivilin.joinme.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    private static final String SIGN_IN = "launch; back; tap Log in; signin ann@example.com; tap Skip";

    /** A paid presenter records: the indicator and the notification's action follow; the end tells where it goes. */
    @Test
    public void recordingStartsAndStopsWithTheIndicator() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps(SIGN_IN);
        MeetingCore.get().setPaid(true);
        host.steps("tap Start; tap Share");
        // Looked up once. The same view is then checked after each later step.
        View indicator = host.topActivity().findViewById(ViewIds.recordingIndicator);
        assertEquals(View.GONE, indicator.getVisibility());

        host.steps("menu Start recording");
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Starting to record adds Stop recording as the notification's third action.
        assertTrue(events.toString(), events.get(events.size() - 1).endsWith("[Lock meeting] [Invite] [Stop recording]"));

        String done = host.steps("menu Stop recording");
        assertEquals(View.GONE, indicator.getVisibility());
        assertTrue(done, done.contains("Your recording is being processed."));
    }

    /** A free presenter's meeting offers no recording, and locking gives the app's subscription message. */
    @Test
    public void freePresenterCannotRecordOrLock() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps(SIGN_IN + "; tap Start; tap Share");
        // A free meeting's notification ends at Invite, with no recording action.
        assertTrue(events.toString(), events.get(events.size() - 1).endsWith("/ Meeting in progress [Lock meeting] [Invite]"));

        // Taps the Lock meeting action on the Meeting in progress notification.
        String screen = host.steps("notification Meeting in progress / Lock meeting");
        assertTrue(screen, screen.contains("This feature needs an active subscription."));
    }
}
