/*
 * Drives the app through AppHost scripts and taps actions on the ongoing meeting notification,
 * first as a presenter and then as a viewer. Each test keeps its own list of host events and
 * checks it for the notification's rebuilt actions, a chooser intent and the request a peer
 * receives.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionHandlerTest {

    /**
     * Script prefix for tapping an action on the "Meeting in progress" notification; each use
     * appends the action's label.
     */
    private static final String NOTIFICATION = "notification Meeting in progress / ";

    /** The presenter's notification locks a paid meeting, which knocks then reach, and invites through a chooser. */
    @Test
    public void presenterLocksAndInvitesFromTheNotification() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps("launch; back; tap Log in; signin ann@example.com; tap Skip");
        // The core is made paid before Start, so that the started meeting can be locked.
        MeetingCore.get().setPaid(true);
        host.steps("tap Start; tap Share; " + NOTIFICATION + "Lock meeting");
        assertTrue(AppGlobals.requireApp().getSession2().isLocked());
        // The last event is the notification as reposted after locking, whose actions now end with
        // Unlock meeting, Invite and Start recording.
        assertTrue(events.toString(), events.get(events.size() - 1).endsWith("[Unlock meeting] [Invite] [Start recording]"));
        // Once the meeting is locked, a peer's knock brings up a prompt to let them in.
        assertTrue(host.steps("peer knock Bob").contains("Bob wants to join the meeting."));

        // Clearing the list means the chooser check only sees events from the Invite action.
        events.clear();
        host.steps("tap Allow; " + NOTIFICATION + "Invite");
        assertTrue(events.toString(), events.stream().anyMatch(line -> line.startsWith("Other app: android.intent.action.CHOOSER")));
    }

    /** A viewer's notification asks the presenter for the role. */
    @Test
    public void viewerAsksToPresentFromTheNotification() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        // Alice starts meeting 123456789, and this device joins it as a viewer by typing the code.
        host.steps("launch; back; peer start Alice 123456789; tap Join; type 123 456 789; tap Connect");

        String waiting = host.steps(NOTIFICATION + "Ask to present");
        assertTrue(waiting, waiting.contains("Waiting for Alice to answer your request to present…"));
        assertTrue(events.toString(), events.contains("Peer Alice is asked for the presenter role"));
    }
}
