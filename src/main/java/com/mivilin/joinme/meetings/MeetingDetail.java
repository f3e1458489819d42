/*
 * Holds the full details of one scheduled meeting, built either from a generated
 * ScheduledMeetingDetail record or from a MeetingDetailBuilder. The public constructor reads each
 * field of the record, wraps participants in SParticipant and the time zone in STimeZone, and
 * parses the start and end strings into DateTime values. To change a meeting, callers take
 * toBuilder(), which seeds a builder with the current values and fresh copies of both lists, set
 * the fields they need, and call build(), which runs the private constructor. The two list fields
 * are final and owned by each instance, and the private constructor fills them by copying the
 * builder's elements, so a builder stays independent of the objects it has produced.
 */
package com.mivilin.joinme.meetings;

import androidx.annotation.NonNull;

import com.mivilin.joinme.common.SParticipant;
import com.mivilin.joinme.common.enums.ERecurrenceState;
import com.mivilin.joinme.common.generated.Participant;
import com.mivilin.joinme.common.generated.ScheduledMeetingDetail;
import com.mivilin.joinme.common.generated.TimeZone;
import com.mivilin.joinme.util.DateTimeUtils;
import com.mivilin.joinme.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Simple event wrapper for full ScheduledMeetingDetail meeting
 */
public final class MeetingDetail {


    private final int meetingId;
    private final boolean draft;
    private final boolean excludeAudio;
    private final boolean outlookMeeting;
    private final boolean purlBased;
    private final String meetingGuid;
    private final String name;
    /**
     * Final reference that starts empty; both constructors only add to it, so each instance keeps
     * its own list object for its whole life.
     */
    private final ArrayList<SParticipant> participants = new ArrayList<>();
    private final ERecurrenceState recurrenceState;
    private final String notes;

    /**
     * Field containing the UTC start datetime of this meeting
     */
    private final DateTime start;
    private final DateTime end;
    private final String viewerCode;
    private final STimeZone timeZone;
    private final ArrayList<Integer> internationalPhoneNumberIds = new ArrayList<>();

    public MeetingDetail(@NonNull final ScheduledMeetingDetail meetingDetail) {
        meetingId = meetingDetail.meetingId();
        name = DeviceUtils.nonNull(meetingDetail.name());
        viewerCode = DeviceUtils.nonNull(meetingDetail.viewerCode());
        draft = meetingDetail.isDraft();

        // Copies participants by index and keeps their order, so entry i here matches
        // participants(i) of the record; a count of zero leaves the list empty.
        for (int i = 0, count = meetingDetail.participantsLength(); i < count; ++i) {
            final Participant sParticipant = DeviceUtils.nonNull(meetingDetail.participants(i));
            participants.add(new SParticipant(sParticipant));
        }

        excludeAudio = meetingDetail.excludeAudio();
        meetingGuid = DeviceUtils.nonNull(meetingDetail.meetingGuid());
        // The record stores recurrence as a raw value, and ERecurrenceState.getByValue maps it to
        // the enum.
        recurrenceState = ERecurrenceState.getByValue(meetingDetail.recurrenceState());
        notes = DeviceUtils.nonNull(meetingDetail.notes());

        // The local variable shadows the field of the same name, so the field has to be written
        // through this.timeZone on the next line.
        final TimeZone timeZone = DeviceUtils.nonNull(meetingDetail.timeZone());
        this.timeZone = new STimeZone(timeZone);

        outlookMeeting = meetingDetail.isOutlookMeeting();
        purlBased = meetingDetail.isPurlBased();

        // Each phone number id is boxed into an Integer and appended in record order.
        for (int i = 0, count = meetingDetail.internationalPhoneNumberIdsLength(); i < count; ++i) {
            internationalPhoneNumberIds.add(DeviceUtils.nonNull(meetingDetail.internationalPhoneNumberIds(i)));
        }

        // Start and end are parsed independently from the record's strings; nothing here checks
        // that end comes after start.
        start = DateTimeUtils.nonNullParseDateTimeUtc(meetingDetail.start());
        end = DateTimeUtils.nonNullParseDateTimeUtc(meetingDetail.end());
    }

    @NonNull
    public MeetingDetailBuilder toBuilder() {
        // Both lists are copied before they reach the builder, so adding or removing entries
        // through the builder leaves this instance's lists unchanged. The time zone and the
        // DateTime values are passed by reference; Joda DateTime is immutable.
        return new MeetingDetailBuilder().setMeetingId(meetingId)
            .setName(name)
            .setViewerCode(viewerCode)
            .setDraft(draft)
            .setParticipants(new ArrayList<>(participants))
            .setExcludeAudio(excludeAudio)
            .setMeetingGuid(meetingGuid)
            .setRecurrenceState(recurrenceState)
            .setNotes(notes)
            .setTimeZone(timeZone)
            .setOutlookMeeting(outlookMeeting)
            .setPurlBased(purlBased)
            .setInternationalPhoneNumberIds(new ArrayList<>(internationalPhoneNumberIds))
            .setStart(start)
            .setEnd(end);
    }

    public DateTime getEnd() {
        return end;
    }

    /**
     * Returns the instance's own list rather than a copy, so changes made by a caller are seen by
     * this object and by later toBuilder() calls.
     */
    @NonNull
    public ArrayList<Integer> getInternationalPhoneNumberIds() {
        return internationalPhoneNumberIds;
    }

    @NonNull
    public String getMeetingGuid() {
        return meetingGuid;
    }

    public int getMeetingId() {
        return meetingId;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getNotes() {
        return notes;
    }

    /**
     * Like the phone number ids, this is the live internal list, not a copy.
     */
    @NonNull
    public ArrayList<SParticipant> getParticipants() {
        return participants;
    }

    @NonNull
    public ERecurrenceState getRecurrenceState() {
        return recurrenceState;
    }

    public DateTime getStart() {
        return start;
    }

    @NonNull
    public STimeZone getTimeZone() {
        return timeZone;
    }

    public String getViewerCode() {
        return viewerCode;
    }

    public boolean isExcludeAudio() {
        return excludeAudio;
    }

    public boolean isDraft() {
        return draft;
    }

    public boolean isOutlookMeeting() {
        return outlookMeeting;
    }

    public boolean isPurlBased() {
        return purlBased;
    }

    /**
     * Chainable setters for MeetingDetail; every setter returns this so calls can be chained
     * before build(). build() may be called more than once, and each result gets its own copies of
     * the list contents.
     */
    public static final class MeetingDetailBuilder {
        private final ArrayList<Integer> internationalPhoneNumberIds = new ArrayList<>();
        /**
         * Fields left unset keep these defaults: id 0, all flags false, empty strings,
         * NotRecurring, both times at DateTimeUtils.EPOCH_UTC and a default STimeZone.
         */
        private int meetingId;
        private boolean draft;
        private boolean excludeAudio;
        private boolean outlookMeeting;
        private boolean purlBased;
        private String meetingGuid = "";
        private String name = "";
        private ArrayList<SParticipant> participants = new ArrayList<>();
        private ERecurrenceState recurrenceState = ERecurrenceState.NotRecurring;
        private String notes = "";
        @NonNull
        private DateTime start = DateTimeUtils.EPOCH_UTC;
        @NonNull
        private DateTime end = DateTimeUtils.EPOCH_UTC;
        private String viewerCode = "";
        private STimeZone timeZone = new STimeZone();

        public MeetingDetailBuilder() {
            participants = new ArrayList<>();
        }

        /**
         * Stores the passed list itself, not a copy, so changes the caller makes to it before
         * build() show up in the built meeting, but changes made after build() do not, because
         * build() copies the elements.
         */
        public MeetingDetailBuilder setParticipants(@NonNull ArrayList<SParticipant> val) {
            participants = val;
            return this;
        }

        public MeetingDetailBuilder setRecurrenceState(@NonNull ERecurrenceState val) {
            recurrenceState = val;
            return this;
        }

        public MeetingDetailBuilder setStart(@NonNull DateTime val) {
            start = val;
            return this;
        }

        public MeetingDetailBuilder setTimeZone(@NonNull STimeZone val) {
            timeZone = val;
            return this;
        }

        public MeetingDetailBuilder setViewerCode(@NonNull String val) {
            viewerCode = val;
            return this;
        }


        /**
         * Delegates to MeetingDetail's private constructor, which is reachable here because this
         * class is nested inside it.
         */
        public MeetingDetail build() {
            return new MeetingDetail(this);
        }

        public MeetingDetailBuilder setEnd(@NonNull DateTime val) {
            end = val;
            return this;
        }

        public MeetingDetailBuilder setExcludeAudio(boolean excludeAudio) {
            this.excludeAudio = excludeAudio;
            return this;
        }

        @NonNull
        public DateTime getEnd() {
            return end;
        }

        @NonNull
        public ArrayList<Integer> getInternationalPhoneNumberIds() {
            return internationalPhoneNumberIds;
        }


        public String getMeetingGuid() {
            return meetingGuid;
        }

        public int getMeetingId() {
            return meetingId;
        }

        public String getName() {
            return name;
        }

        public String getNotes() {
            return notes;
        }

        @NonNull
        public List<SParticipant> getParticipants() {
            return participants;
        }

        public ERecurrenceState getRecurrenceState() {
            return recurrenceState;
        }

        public DateTime getStart() {
            return start;
        }

        public STimeZone getTimeZone() {
            return timeZone;
        }

        public String getViewerCode() {
            return viewerCode;
        }


        /**
         * Unlike setParticipants, this copies the elements into the builder's own final list and
         * replaces any earlier contents; an empty list clears it.
         */
        public MeetingDetailBuilder setInternationalPhoneNumberIds(@NonNull final List<Integer> val) {
            internationalPhoneNumberIds.clear();
            internationalPhoneNumberIds.addAll(val);
            return this;
        }

        public MeetingDetailBuilder setDraft(boolean draft) {
            this.draft = draft;
            return this;
        }

        public boolean isExcludeAudio() {
            return excludeAudio;
        }

        public boolean isDraft() {
            return draft;
        }

        public boolean isOutlookMeeting() {
            return outlookMeeting;
        }

        public boolean isPurlBased() {
            return purlBased;
        }

        public MeetingDetailBuilder setOutlookMeeting(boolean outlookMeeting) {
            this.outlookMeeting = outlookMeeting;
            return this;
        }

        public MeetingDetailBuilder setPurlBased(boolean purlBased) {
            this.purlBased = purlBased;
            return this;
        }

        public MeetingDetailBuilder setMeetingGuid(@NonNull String val) {
            meetingGuid = val;
            return this;
        }

        public MeetingDetailBuilder setMeetingId(int meetingId) {
            this.meetingId = meetingId;
            return this;
        }

        public MeetingDetailBuilder setName(@NonNull String val) {
            name = val;
            return this;
        }

        public MeetingDetailBuilder setNotes(@NonNull String val) {
            notes = val;
            return this;
        }


    }

    /**
     * Reads every field back through the builder's getters. The final lists start empty, and
     * clear() followed by addAll() fills them with copies of the builder's elements, so later
     * builder changes do not reach this object.
     */
    private MeetingDetail(@NonNull MeetingDetailBuilder builder) {
        meetingId = builder.getMeetingId();
        name = builder.getName();
        viewerCode = builder.getViewerCode();
        draft = builder.isDraft();

        participants.clear();
        participants.addAll(builder.getParticipants());

        excludeAudio = builder.isExcludeAudio();

        meetingGuid = builder.getMeetingGuid();

        recurrenceState = builder.getRecurrenceState();

        notes = builder.getNotes();

        // The STimeZone object is shared with the builder rather than copied.
        timeZone = builder.getTimeZone();
        outlookMeeting = builder.isOutlookMeeting();
        purlBased = builder.isPurlBased();
        internationalPhoneNumberIds.clear();
        internationalPhoneNumberIds.addAll(builder.getInternationalPhoneNumberIds());

        start = builder.getStart();
        end = builder.getEnd();
    }
}
