package com.mivilin.joinme.pstnline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PstnLineTest {

    private static final String SEND_DETAILS = "push category=SendDetails,active=true,conferenceId=123456789,"
            + "phoneNumberList=[[\"London\",\"+44 20 7946 0321\",\"GB\",\"United Kingdom\"],"
            + "[\"New York\",\"+1 212 555 0142\",\"US\",\"United States\"]]; notification Call in to your meeting";

    private final List<String> events = new ArrayList<>();
    private final AppHost host = new AppHost().onEvent(events::add);

    /**
     * The call-in notification opens the pushed numbers, the SIM country's chosen; More numbers lists the line's;
     * the pick is dialed with the code.
     */
    @Test
    public void callInNotificationDialsThePickedNumber() {
        String screen = host.steps("launch; back; tap Log in; signin ann@example.com; tap Skip; " + SEND_DETAILS);
        assertTrue(screen, screen.startsWith("Screen: PstnLineActivity") && screen.contains("London")
                && screen.contains("New York\n  MaterialRadioButton:  (on)") && !screen.contains("Sydney"));

        // the full list first scrolls to the number chosen before
        String more = host.steps("tap More numbers; wait 2; tap San Francisco");
        assertTrue(more, more.contains("Sydney") && more.contains("San Francisco\n  MaterialRadioButton:  (on)"));

        host.steps("tap Call; allow");
        assertTrue(events.toString(), events.contains("Other app: android.intent.action.CALL tel:+14155550187,,123456789"));
    }

    /** A call-in message without the meeting's code offers no call; one without numbers dials nothing. */
    @Test
    public void callInMessageWithoutCodeOrNumbersDialsNothing() {
        host.steps("launch; back; tap Log in; signin ann@example.com; tap Skip; push category=SendDetails,active=true,"
                + "phoneNumberList=[[\"London\",\"+44 20 7946 0321\",\"GB\",\"United Kingdom\"]]");
        assertFalse(events.toString(), events.toString().contains("Call in to your meeting"));

        host.steps("push category=SendDetails,active=true,conferenceId=123456789,phoneNumberList=[]; "
                + "notification Call in to your meeting; tap Call");
        assertFalse(events.toString(), events.toString().contains("android.intent.action.CALL"));
    }

    /** Without a SIM the notification only says that one is needed. */
    @Test
    public void noSimNoCall() {
        String screen = host.steps("sim none; launch; back; " + SEND_DETAILS);
        assertTrue(screen, screen.contains("A SIM card is needed to call in by phone."));
    }

    /** A phone-line link lists the numbers of the SIM's country for the meeting's code. */
    @Test
    public void phoneLineLinkListsTheConferenceNumbers() {
        String screen = host.steps("launch; back; peer start Alice 123456789; open joinme://pstnline/123456789");
        assertTrue(screen, screen.contains("Conference numbers") && screen.contains("New York")
                && screen.contains("San Francisco") && !screen.contains("London"));

        host.steps("tap Call; allow");
        assertTrue(events.toString(), events.contains("Other app: android.intent.action.CALL tel:+12125550142,,123456789"));
    }
}
