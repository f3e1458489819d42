package com.mivilin.joinme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private static final String VIEWER = "launch; back; tap Log in; signin ann@example.com; tap Skip; "
            + "peer start Alice 123456789; tap Join; type 123 456 789; tap Connect; ";

    private static final String PRESENTER = "launch; back; tap Log in; signin ann@example.com; tap Skip; "
            + "tap Start; tap One-time code; tap Share; ";

    private final List<String> events = new ArrayList<>();
    private final AppHost host = new AppHost().onEvent(events::add);

    /** Call via internet, once the microphone is allowed, connects; Hang up ends the call. */
    @Test
    public void internetCallConnectsAndHangsUp() {
        String sheet = host.steps(PRESENTER + "tap Audio; tap Call via internet; allow; tap Audio");
        assertTrue(sheet, sheet.contains("Hang up") && !sheet.contains("Call via internet"));

        String ended = host.steps("tap Hang up; tap Audio");
        assertTrue(ended, ended.contains("Call via internet") && !ended.contains("Hang up"));
    }

    /** In a call the microphone button mutes this device, which its People row offers to undo. */
    @Test
    public void microphoneButtonMutes() {
        host.steps(PRESENTER + "tap Audio; tap Call via internet; allow; tap Microphone");

        String self = host.steps("tap People; tap Options for Ann");
        assertTrue(self, self.contains("Unmute") && !self.contains("TextView: Mute"));
    }

    /** In a call the toolbar's Mute mutes this device, and its Unmute takes that back. */
    @Test
    public void toolbarMutesAndUnmutes() {
        host.steps(PRESENTER + "tap Audio; tap Call via internet; allow; tap Mute");
        assertTrue(AppGlobals.requireApp().getVoIPManager().isMicMuted());

        host.steps("tap Unmute");
        assertFalse(AppGlobals.requireApp().getVoIPManager().isMicMuted());
    }

    /** A refused microphone: next time its rationale, and once refused twice the way to the settings. */
    @Test
    public void refusedMicrophoneLeadsToTheSettings() {
        String rationale = host.steps(PRESENTER + "tap Audio; tap Call via internet; deny; "
                + "tap Audio; tap Call via internet");
        assertTrue(rationale, rationale.contains("To talk in meetings, allow access to your microphone."));

        String settings = host.steps("tap Give access; deny; tap Audio; tap Call via internet");
        assertTrue(settings, settings.contains("turn on Microphone") && settings.contains("Open App info"));
        assertFalse(settings, settings.contains("Permission request"));
    }

    /** Call by phone shows the meeting's number and code; Call hands the dialer number then code. */
    @Test
    public void phoneAudioDialsTheMeetingsLine() {
        String phone = host.steps(VIEWER + "tap Audio; tap Call by phone");
        assertTrue(phone, phone.contains("Phone audio") && phone.contains("+1 212 555 0142 (US)")
                && phone.contains("MaterialTextView: 123456789"));

        host.steps("tap Call; allow");
        assertTrue(events.toString(), events.contains("Other app: android.intent.action.CALL tel:+12125550142,,123456789"));
    }

    /** A number picked from the list that is abroad warns of an international call before it dials. */
    @Test
    public void numberAbroadWarnsOfAnInternationalCall() {
        String list = host.steps(VIEWER + "tap Audio; tap Call by phone; tap +1 212 555 0142 (US)");
        assertTrue(list, list.contains("Conference numbers") && list.contains("London"));

        String warning = host.steps("tap London; tap Call");
        assertTrue(warning, warning.contains("This number is in United Kingdom. International call charges may apply."));

        host.steps("tap Call; allow");
        assertTrue(events.toString(), events.contains("Other app: android.intent.action.CALL tel:+442079460321,,123456789"));
    }
}
