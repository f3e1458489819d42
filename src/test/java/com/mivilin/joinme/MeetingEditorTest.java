/*
 * Checks MeetingEditor, which SchedulerViewModel opens for a loaded meeting, on its time limits,
 * change tracking and discard. Each test gets a fresh view model from setUp, stores a meeting
 * detail under id 42, then opens the editor for that id, so openEditor finds the detail to edit.
 * The last test instead sets an empty current meeting and opens id 0, to check the times given to
 * a new meeting.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.meetings.MeetingDetail;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingEditorTest {

    /**
     * A fixed UTC instant that serves as the start of every loaded meeting.
     */
    private static final DateTime TEN = new DateTime(2030, 5, 6, 10, 0, DateTimeZone.UTC);

    private SchedulerViewModel scheduler;

    @Before
    public void setUp() {
        scheduler = new SchedulerViewModel(new LocalBroadcastSender(RuntimeEnvironment.getApplication()));
    }

    /** Opens the editor of a loaded meeting, as the edit screen does. */
    private MeetingEditor open(DateTime start, DateTime end) {
        // The detail must be stored before openEditor, which looks it up by the same id, 42.
        SchedulerViewModel.storeMeetingDetail(scheduler, new MeetingDetail.MeetingDetailBuilder()
                .setMeetingId(42).setName("Plan").setStart(start).setEnd(end).build());
        return scheduler.openEditor(42);
    }

    @Test
    public void endTimeIsKeptBetweenOneHourAndFourteenDaysAfterTheStart() {
        MeetingEditor editor = open(TEN, TEN.plusHours(1));
        // An end 30 minutes before the start is raised to one hour after it. Twenty days is cut to
        // fourteen, and three days stays as set.
        assertEquals(TEN.plusHours(1), editor.setEndTime(TEN.minusMinutes(30)).getEndTime());
        assertEquals(TEN.plusDays(14), editor.setEndTime(TEN.plusDays(20)).getEndTime());
        assertEquals(TEN.plusDays(3), editor.setEndTime(TEN.plusDays(3)).getEndTime());
        // Each setEndTime returns the editor, so calls chain. After these changes it reports
        // dirty.
        assertTrue(editor.isDirty());
    }

    @Test
    public void shiftingTheStartKeepsTheSpanWithinOneHourToFourteenDays() {
        // Moving a 2-hour meeting's start from 10:00 to 15:00 moves its end to 17:00, so the span
        // is kept.
        MeetingEditor editor = open(TEN, TEN.plusHours(2)).shiftStartTime(TEN.plusHours(5));
        assertEquals(TEN.plusHours(5), editor.getStartTime());
        assertEquals(TEN.plusHours(7), editor.getEndTime());
        // An end 3 hours before the start gives the 1-hour minimum after the new start, 16:00.
        // Then a 30-day span is cut to 14 days after the new day-1 start, which is day 15.
        assertEquals(TEN.plusHours(6), open(TEN, TEN.minusHours(3)).shiftStartTime(TEN.plusHours(5)).getEndTime());
        assertEquals(TEN.plusDays(15), open(TEN, TEN.plusDays(30)).shiftStartTime(TEN.plusDays(1)).getEndTime());
    }

    @Test
    public void onlyARealChangeMakesTheEditorDirty() {
        MeetingEditor editor = open(TEN, TEN.plusHours(1));
        // Setting the title to its current value, and this meeting's flag to false, doesn't count
        // as a change.
        editor.setTitle("Plan").setPurlBased(false);
        assertFalse(editor.isDirty());
        editor.setTitle("Review");
        assertTrue(editor.isDirty());
    }

    @Test
    public void discardedEditorIsClosedAndCanNoLongerBeSaved() {
        MeetingEditor editor = open(TEN, TEN.plusHours(1));
        assertSame(editor, scheduler.getEditor(42));
        // Discarding removes the editor from the view model, and a later save on that editor does
        // not start saving.
        editor.discardChanges();
        assertNull(scheduler.getEditor(42));
        editor.save();
        assertFalse(editor.isSaving());
    }

    @Test
    public void newMeetingStartsAtTheNextHalfHourAndLastsAnHour() {
        SchedulerViewModel.setCurrentMeeting(scheduler, new MeetingDetail.MeetingDetailBuilder().setName("").build());
        // Now is read before opening, so the start must fall after it yet within 31 minutes, on a
        // whole half hour with zero seconds.
        DateTime before = DateTime.now();
        MeetingEditor editor = scheduler.openEditor(0);
        DateTime start = editor.getStartTime();
        assertEquals(0, start.getMinuteOfHour() % 30);
        assertEquals(0, start.getSecondOfMinute());
        assertTrue(start.isAfter(before));
        assertFalse(start.isAfter(before.plusMinutes(31)));
        assertEquals(start.plusHours(1), editor.getEndTime());
    }
}
