/*
 * Checks the conference-call-only start: a free account that dials its line gets the subscription
 * message, while a paid account hands a CALL intent to the dialer and posts a notification with
 * the access code. The tests drive AppHost by steps and read either the screen text that comes
 * back or the event lines it reports.
 */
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
public class AudioOnlyTest {

    /**
     * Names launch itself, so the host adds no launch of its own, and ends in "; " so more steps
     * can follow directly.
     */
    private static final String SIGN_IN = "launch; back; tap Log in; signin ann@example.com; tap Skip; ";

    private final List<String> events = new ArrayList<>();
    private final AppHost host = new AppHost().onEvent(events::add);

    /** The account's conference line is offered; on a free account dialing it ends at the subscription message. */
    @Test
    public void freeAccountNeedsASubscription() {
        String start = host.steps(SIGN_IN + "tap Start");
        assertTrue(start, start.contains("Conference call only Dial +1 212 555 0142 (US)"));

        String screen = host.steps("tap Conference call only; tap Dial");
        assertTrue(screen, screen.contains("Calling in by phone needs a subscription."));
    }

    /** A paid account dials its conference line with its access code and is reminded of the code. */
    @Test
    public void paidAccountDialsItsConferenceLine() {
        host.steps(SIGN_IN);
        MeetingCore.get().setPaid(true);
        host.steps("tap Start; tap Conference call only; tap Dial; allow");

        String dialed = events.stream().filter(e -> e.startsWith("Other app: android.intent.action.CALL")).findFirst().orElse("");
        // The two commas make the dialer pause before the nine-digit access code; the orElse("")
        // above makes a missing CALL fail here with every event shown.
        assertTrue(events.toString(), dialed.matches("Other app: android.intent.action.CALL tel:\\+12125550142,,\\d{9}"));
        // The access code is the last nine digits, so 123456789 must appear as 123-456-789 in the
        // notification's title.
        String code = dialed.substring(dialed.length() - 9);
        assertTrue(events.toString(), events.contains("Notification posted: Access code: " + code.substring(0, 3) + "-"
                + code.substring(3, 6) + "-" + code.substring(6) + " / Tap to call in to the conference line."));
    }
}
