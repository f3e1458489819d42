/*
 * Keeps the subset of a generated ScheduledMeeting record that the meeting list needs: id, name,
 * viewer code, start and end times, and the draft and purl-based flags. Every value is read once
 * in the constructor, with start and end parsed from the record's strings through
 * DateTimeUtils.nonNullParseDateTimeUtc, and is exposed only through getters.
 */
package com.mivilin.joinme.meetings;

import androidx.annotation.NonNull;

import com.mivilin.joinme.common.generated.ScheduledMeeting;
import com.mivilin.joinme.util.DateTimeUtils;
import com.mivilin.joinme.util.DeviceUtils;

import org.joda.time.DateTime;

/**
 * Wrapper on top of ScheduledMeeting for adapter.
 */
@SuppressWarnings("WeakerAccess")
public final class ScheduledMeetingItem {
    private final int meetingId;
    private final DateTime start;
    private final DateTime end;
    private final String name;
    private final String viewerCode;
    private final boolean draft;
    private final boolean purlBased;

    public ScheduledMeetingItem(@NonNull ScheduledMeeting meeting) {
        this.meetingId = meeting.meetingId();
        name = DeviceUtils.nonNull(meeting.name());
        start = DateTimeUtils.nonNullParseDateTimeUtc(meeting.start());
        end = DateTimeUtils.nonNullParseDateTimeUtc(meeting.end());
        viewerCode = DeviceUtils.nonNull(meeting.viewerCode());
        draft = meeting.isDraft();
        // In MeetingListAdapter this flag decides whether a row shows the shared purl or this
        // meeting's viewer code.
        purlBased = meeting.isPurlBased();
    }


    public DateTime getEnd() {
        return end;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public String getName() {
        return name;
    }

    public DateTime getStart() {
        return start;
    }

    public String getViewerCode() {
        return viewerCode;
    }

    public boolean isDraft() {
        return draft;
    }

    public boolean isPurlBased() {
        return purlBased;
    }
}
