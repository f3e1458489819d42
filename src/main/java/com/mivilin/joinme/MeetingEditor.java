/*
 * Wraps a meeting builder so that edits are staged in it and tracked with a dirty flag. Most
 * setters write to the builder and set the flag only when the new value differs from the current
 * one. The two time setters always set the flag and keep the end time after the start. Saving and
 * discarding pass this editor to the view model, and changes to the saving flag are broadcast with
 * the meeting id.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.common.SParticipant;
import com.mivilin.joinme.meetings.MeetingDetail;
import com.mivilin.joinme.meetings.STimeZone;
import com.mivilin.joinme.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class MeetingEditor {
    private final SchedulerViewModel store;
    private final BroadcastManager bus;
    /**
     * Holds every pending value: all getters read it, and getMeeting builds a MeetingDetail from
     * whatever the setters have written so far.
     */
    private final MeetingDetail.MeetingDetailBuilder draft;

    /**
     * Set by the setters; this class never clears it, so it goes back to false only through
     * setDirty.
     */
    private boolean dirty;
    private boolean saving;

    public MeetingEditor(SchedulerViewModel store, BroadcastManager bus, MeetingDetail.MeetingDetailBuilder draft) {
        this.store = store;
        this.bus = bus;
        this.draft = draft;
    }

    public MeetingDetail getMeeting() {
        return draft.build();
    }

    public void discardChanges() {
        store.closeEditor(this);
    }

    // Clamps the given end time to between one hour and 14 days after the current start time
    public MeetingEditor setEndTime(DateTime end) {
        DateTime start = draft.getStart();
        // An end before the start becomes start plus one hour (start 10:00, end 09:00 gives
        // 11:00). An end equal to the start is kept as a zero-length span. An end 20 days after
        // the start is cut to 14 days. The flag is set even when the end does not change.
        if (end.isBefore(start)) {
            end = start.plusHours(1);
        }
        else {
            Duration duration = new Duration(start, end);
            if (duration.isLongerThan(Duration.standardDays(14))) {
                end = start.plus(Duration.standardDays(14));
            }
        }
        draft.setEnd(end);

        dirty = true;
        return this;
    }

    /**
     * Shift startTime and endTime by the same amount. Automatically clips the longest
     * possible time difference between the two if needed
     *
     * @param startTime new start time
     */
    public MeetingEditor shiftStartTime(DateTime startTime) {
        // The span must be read before setStart overwrites the old start. Example: 09:00 to 10:30,
        // shifted to 14:00, gives 14:00 to 15:30. A negative span becomes one hour, and a span
        // over 14 days becomes 14 days.
        Duration duration = new Duration(draft.getStart(), draft.getEnd());
        if (duration.getMillis() < 0) {
            duration = Duration.standardHours(1);
        }
        else if (duration.isLongerThan(Duration.standardDays(14))) {
            duration = Duration.standardDays(14);
        }

        draft
                .setStart(startTime)
                .setEnd(startTime.plus(duration));

        dirty = true;
        return this;
    }

    // Property accessors
    public DateTime getEndTime() { return draft.getEnd(); }

    public ArrayList<Integer> getInviteeIds() { return draft.getInternationalPhoneNumberIds(); }

    public int getMeetingId() { return draft.getMeetingId(); }

    public String getTitle() { return draft.getName(); }

    public String getDescription() { return draft.getNotes(); }

    public List<SParticipant> getParticipants() { return draft.getParticipants(); }

    public DateTime getStartTime() { return draft.getStart(); }

    public STimeZone getTimeZone() { return draft.getTimeZone(); }

    public boolean isPurlBased() { return draft.isPurlBased(); }

    public boolean isSaving() { return saving; }

    public boolean isDirty() {
        return dirty;
    }

    public MeetingEditor setTimeZone(STimeZone timeZone) {
        // Assigning the zone already in the draft leaves isDirty unchanged.
        if (!DeviceUtils.safeEquals(draft.getTimeZone(), timeZone)) {
            draft.setTimeZone(timeZone);
            dirty = true;
        }
        return this;
    }

    public MeetingEditor setParticipants(ArrayList<SParticipant> participants) {
        // Compared with DeviceUtils.sameElements, so the draft is replaced and the flag set only
        // when that check fails.
        if (!DeviceUtils.sameElements(draft.getParticipants(), participants)) {
            draft.setParticipants(participants);
            dirty = true;
        }
        return this;
    }

    public MeetingEditor setDescription(String description) {
        if (!DeviceUtils.safeEquals(draft.getNotes(), description)) {
            draft.setNotes(description);
            dirty = true;
        }
        return this;
    }

    public MeetingEditor setTitle(String title) {
        if (!DeviceUtils.safeEquals(draft.getName(), title)) {
            draft.setName(title);
            dirty = true;
        }
        return this;
    }

    public MeetingEditor setPurlBased(boolean purlBased) {
        if (draft.isPurlBased() != purlBased) {
            draft.setPurlBased(purlBased);
            dirty = true;
        }
        return this;
    }

    public MeetingEditor setRecordingEnabled(boolean recordingEnabled) {
        // Reads and writes the builder's draft flag, and sets dirty only when it changes.
        if (draft.isDraft() != recordingEnabled) {
            draft.setDraft(recordingEnabled);
            dirty = true;
        }
        return this;
    }

    public MeetingEditor setInviteeIds(List<Integer> inviteeIds) {
        if (!DeviceUtils.sameElements(draft.getInternationalPhoneNumberIds(), inviteeIds)) {
            draft.setInternationalPhoneNumberIds(inviteeIds);
            dirty = true;
        }
        return this;
    }

    public void save() {
        // The view model receives the whole editor, so it can read the draft and the flags.
        store.saveEditor(this);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setSaving(boolean saving) {
        // Broadcasts only on a real change: calling setSaving(true) twice sends one broadcast.
        if (saving != this.saving) {
            this.saving = saving;
            // The meeting id goes with the broadcast so receivers can tell which meeting changed
            // state.
            bus.sendBroadcastWithExtra("schedulerMeetingSavingChanged", getMeetingId());
        }
    }
}
