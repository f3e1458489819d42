package com.mivilin.joinme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Settings, reached from home's overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsFragmentTest {

    private final List<String> events = new ArrayList<>();
    private final AppHost host = new AppHost().onEvent(events::add);

    /** "Report a problem" zips the app's log and hands an e-mail with the zip to another app. */
    @Test
    public void reportAProblemMailsTheZippedLog() {
        host.steps("back; menu Settings; tap Report a problem; wait 1");

        String mail = events.stream().filter(event -> event.contains("SENDTO mailto:")).findFirst().orElse(events.toString());
        assertTrue(mail, mail.startsWith("Other app: android.intent.action.CHOOSER"));
        assertTrue(mail, mail.contains("STREAM=file:") && mail.contains(".zip"));
    }

    /** Five taps on About, each within a second, show the developer section, whose log level reaches the core. */
    @Test
    public void fiveQuickTapsOnAboutShowTheDeveloperSection() {
        String screen = host.steps("back; menu Settings; tap Meeting; tap Meeting; tap Meeting; tap Meeting; tap Meeting");
        assertTrue(screen, screen.contains("Developer"));

        host.steps("tap Log level; tap Debug");
        assertEquals(CommonLogSeverityLevel.Debug, MeetingCore.get().logSeverity());
    }

    /** Taps a second or more apart start the count again. */
    @Test
    public void slowTapsOnAboutDoNot() {
        String screen = host.steps("back; menu Settings; tap Meeting; tap Meeting; wait 1; tap Meeting; tap Meeting; tap Meeting; wait 1; tap Meeting");
        assertFalse(screen, screen.contains("Developer"));
    }

    /** The Video switch, once off, is still there to turn on again. */
    @Test
    public void videoSwitchStaysAfterTurningOff() {
        host.steps("back; menu Settings; tap Video; back");
        String screen = host.steps("menu Settings");
        assertTrue(screen, screen.contains("MaterialTextView: Video\n  SwitchCompat:  (off)"));
        assertTrue(host.steps("tap Video").contains("SwitchCompat:  (on)"));
    }
}
