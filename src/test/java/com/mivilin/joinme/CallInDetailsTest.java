/*
 * Drives the app through an AppHost step script to check that a paid account's chosen call-in
 * number shows in Settings and is handed on through a share chooser. Every event the host reports
 * goes into a list, which the test searches once the steps have run.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallInDetailsTest {

    private final List<String> events = new ArrayList<>();
    private final AppHost host = new AppHost().onEvent(events::add);

    /** A paid account's call-in details: a number picked from the list becomes the line's, and Send hands it on. */
    @Test
    public void settingsSendTheCallInDetails() {
        host.steps("launch; back; tap Log in; signin ann@example.com; tap Skip");
        // The core is made paid between sign-in and opening Settings, the paid-account case that
        // the test's own comment describes.
        MeetingCore.get().setPaid(true);
        String settings = host.steps("menu Settings; tap Phone number; tap London");
        assertTrue(settings, settings.contains("MaterialTextView: +44 20 7946 0321 (GB)"));

        host.steps("tap Send call-in details; tap Send");
        // The first event naming a chooser intent is taken as the sent details. When none came,
        // the empty string fails the next assertion, which then prints the whole event list.
        String sent = events.stream().filter(e -> e.startsWith("Other app: android.intent.action.CHOOSER")).findFirst().orElse("");
        // Settings shows "+44 20 7946 0321" with spaces, but the sent text carries "+442079460321"
        // followed by two commas.
        assertTrue(events.toString(), sent.contains("London (United Kingdom): +442079460321,,"));
    }
}
