/*
 * Drives the scheduled-meetings screens through AppHost step scripts and checks the screen text
 * that each script returns. The Joda clock is fixed at 10:00 before each test and released after
 * it, so the editor's proposed time and its "in the past" check come out the same on every run. A
 * paid account is a normal sign-in followed by setting the core's paid flag. The free-account test
 * skips that flag.
 */
package com.mivilin.joinme.meetings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scheduled meetings: the list, the editor, the detail and starting one (a paid account's, set here). */
@RunWith(RobolectricTestRunner.class)
public class ScheduledMeetingsTest {

    /**
     * Has no trailing separator, so callers join further steps to it with "; ".
     */
    private static final String SIGN_IN = "back; tap Log in; signin ann@example.com; tap Skip";
    private final AppHost host = new AppHost();

    /** The device's clock shows 10:00, so that the editor's times are known. */
    @Before
    public void setClock() {
        // A fixed day at 10:00 in the device's zone. From this clock the editor proposes Today at
        // 10:30 AM, as scheduleEditAndCancel asserts.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2030, 5, 6, 10, 0, DateTimeZone.getDefault()).getMillis());
    }

    @After
    public void resetClock() {
        // Returns Joda to the system clock so the fixed time does not carry into later tests in
        // the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Signs in first and then marks the core's account as paid. Each paid test calls this before
     * it opens Meetings.
     */
    private void signInPaid() {
        host.steps(SIGN_IN);
        MeetingCore.get().setPaid(true);
    }

    @Test
    public void freeAccountIsToldItNeedsASubscription() {
        String screen = host.steps(SIGN_IN + "; tap Meetings");

        assertTrue(screen, screen.contains("This feature needs an active subscription."));
    }

    /** A new meeting needs a subject and a time not past; saved, it is listed, edited, and cancelled. */
    @Test
    public void scheduleEditAndCancel() {
        signInPaid();
        String editor = host.steps("tap Meetings; tap Schedule meeting");
        assertTrue(editor, editor.contains("MaterialTextView: Today\n  MaterialTextView: 10:30 AM\n"));
        assertTrue(host.steps("tap Save").contains("EditText:  (A subject is required)"));
        // Typing 12 in the time picker's text mode turns 10:30 AM into 12:30 AM. That is earlier
        // than the fixed 10:00 of the same day, so saving is refused.
        String past = host.steps("type Plan; tap 10:30 AM; tap Switch to text input mode for the time input.; type 12; tap OK; tap Save");
        assertTrue(past, past.contains("You can't schedule a meeting in the past."));

        // The next step taps "12:30 AM", which confirms the time the previous step set. After the
        // hour is cleared and 11 is typed, the meeting lands at 11:30 PM, later than 10:00, so
        // Save goes through to the list.
        String list = host.steps("tap OK; tap 12:30 AM; tap Switch to text input mode for the time input.; clear; type 11; tap OK; tap Save");
        assertTrue(list, list.startsWith("Screen: JoinMeActivity [MeetingsFragment]"));
        // (?s) lets .* span lines. The link is matched as three groups of three digits, so the
        // assertion holds whatever code the meeting gets.
        assertTrue(list, list.matches("(?s).*11:30 PM\n  MaterialTextView: Plan\n  MaterialTextView: meeting\\.example/\\d{3}-\\d{3}-\\d{3}\n.*"));

        String detail = host.steps("tap Plan; tap Edit; tap Plan; clear; type Review; tap Save");
        assertTrue(detail, detail.startsWith("Screen: JoinMeActivity [MeetingDetailsFragment]"));
        // The detail shows the meeting as 11:30 PM-12:30 AM, one hour that runs past midnight.
        assertTrue(detail, detail.contains("MaterialTextView: Review\n") && detail.contains("11:30 PM-12:30 AM"));
        assertTrue(host.steps("tap Edit; tap Phone numbers").contains("Dialog:\n  MaterialTextView: Phone numbers"));

        // Cancel closes the phone-numbers dialog. Back leaves the editor, Discard answers its
        // prompt, and the menu item followed by its confirm cancels the meeting.
        String cancelled = host.steps("tap Cancel; back; tap Discard; menu Cancel meeting; tap Cancel meeting");
        assertTrue(cancelled, cancelled.startsWith("Screen: JoinMeActivity [MeetingsFragment]"));
        assertFalse(cancelled, cancelled.contains("Review"));
    }

    /** Start on a meeting's detail starts that meeting, under its code, as the presenter. */
    @Test
    public void startOpensThePresenterScreenWithTheMeetingsCode() {
        signInPaid();
        String detail = host.steps("tap Meetings; tap Schedule meeting; type Plan; tap Save; tap Plan");
        // The whole text is replaced by the captured link. If the link is missing, the text stays
        // as it was and the later contains check fails.
        String code = detail.replaceAll("(?s).*MaterialTextView: (meeting\\.example/[\\d-]+)\n.*", "$1");

        String presenter = host.steps("tap Start");
        assertTrue(presenter, presenter.startsWith("Screen: JoinMeActivity [PresenterFragment"));
        assertTrue(presenter, presenter.contains("MaterialTextView: " + code + "\n"));
    }
}
