/*
 * Converts between app-side value objects and FlatBuffer byte arrays. Each pack method makes a
 * fresh FlatBufferBuilder and lets the matching create overload write the object with its child
 * strings, vectors and nested tables. It then finishes the buffer with that offset as root and
 * copies out the used bytes. The create overloads call each other for nested data, so a meeting
 * detail pulls in participants and a time zone, and a session description pulls in launch options.
 * The unpack methods go the other way: they wrap a byte array and hand the generated root accessor
 * to a wrapper class constructor, and the list variants do this for each buffer.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.common.enums.ESessionStartMode;
import com.mivilin.joinme.common.enums.ESessionType;
import com.mivilin.joinme.common.generated.FProfile;
import com.mivilin.joinme.common.generated.IntlPhoneNumber;
import com.mivilin.joinme.common.generated.LaunchOptions;
import com.mivilin.joinme.common.generated.Participant;
import com.mivilin.joinme.common.generated.ScheduledMeeting;
import com.mivilin.joinme.common.generated.ScheduledMeetingDetail;
import com.mivilin.joinme.common.generated.SessionDesc;
import com.mivilin.joinme.common.generated.TimeZone;
import com.mivilin.joinme.meetings.STimeZone;
import com.mivilin.joinme.meetings.ScheduledMeetingItem;
import com.mivilin.joinme.meetings.MeetingDetail;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.ReadableInstant;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Helper to pack and unpack attributes and data as flat buffer.
 */
public class FlatbufferHelpers {
    /**
     * Private constructor, since the class only offers static helpers.
     */
    private FlatbufferHelpers() {
    }

    /**
     * Builds the five strings first because FlatBuffers cannot start a table while a string or
     * vector is still being written; the returned int is the table's offset inside builder and is
     * meaningful only for that builder.
     */
    public static int create(FlatBufferBuilder builder, SIntlPhoneNumber number) {
        int city = builder.createString(number.getCity());
        int phoneNumber = builder.createString(number.getPhoneNumber());
        int countryCode = builder.createString(number.getCountryCode());
        int countryFullName = builder.createString(number.getCountryFullName());
        int region = builder.createString(number.getRegion());

        return IntlPhoneNumber.createIntlPhoneNumber(builder,
                city,
                phoneNumber,
                countryCode,
                countryFullName,
                region,
                number.getId());
    }

    /**
     * Prints the instant in ISO-8601 form with the date, the time to the second and the zone
     * offset, dropping milliseconds; start and end times of meetings and sessions travel as these
     * strings.
     */
    private static String formatDateTime(ReadableInstant value) {
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeNoMillis();
        return formatter.print(value);
    }

    /**
     * finish records the root offset so a reader can find the table, and sizedByteArray copies out
     * only the bytes the builder used, since the builder fills its buffer from the end.
     */
    public static byte[] pack(SIntlPhoneNumber number) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(create(builder, number));
        return builder.sizedByteArray();
    }

    public static SIntlPhoneNumber unpackIntlPhoneNumber(byte[] buffer) {
        // ByteBuffer.wrap shares the array rather than copying it, so the generated accessor reads
        // fields straight out of buffer.
        return new SIntlPhoneNumber(IntlPhoneNumber.getRootAsIntlPhoneNumber(ByteBuffer.wrap(buffer)));
    }

    /**
     * Produces one item per buffer in the same order; an empty array yields an empty list.
     */
    static public List<SIntlPhoneNumber> unpackIntlPhoneNumberList(byte[][] buffers) {
        List<SIntlPhoneNumber> items = new ArrayList<SIntlPhoneNumber>();
        for (byte[] buffer : buffers) {
            items.add(unpackIntlPhoneNumber(buffer));
        }

        return items;
    }

    /**
     * Same wrap-and-read pattern as unpackIntlPhoneNumber, applied to a scheduled meeting detail.
     */
    public static MeetingDetail unpackMeetingDetail(byte[] buffer) {
        return new MeetingDetail(ScheduledMeetingDetail.getRootAsScheduledMeetingDetail(ByteBuffer.wrap(buffer)));
    }

    static public ScheduledMeetingItem unpackScheduledMeeting(byte[] buffer)
    {
        return new ScheduledMeetingItem(ScheduledMeeting.getRootAsScheduledMeeting(ByteBuffer.wrap(buffer)));
    }

    static public List<ScheduledMeetingItem> unpackScheduledMeetingList(byte[][] buffers) {
        List<ScheduledMeetingItem> items = new ArrayList<ScheduledMeetingItem>();
        for (byte[] buffer : buffers) {
            items.add(unpackScheduledMeeting(buffer));
        }
        return items;
    }

    static public STimeZone unpackTimeZone(byte[] buffer) {
        return new STimeZone(TimeZone.getRootAsTimeZone(ByteBuffer.wrap(buffer)));
    }

    static public List<STimeZone> unpackTimeZoneList(byte[][] buffers) {
        List<STimeZone> items = new ArrayList<STimeZone>();
        for (byte[] buffer : buffers) {
            items.add(unpackTimeZone(buffer));
        }
        return items;
    }

    /**
     * The inverse of unpackMeetingDetail, covering the fields that create(FlatBufferBuilder,
     * MeetingDetail) writes.
     */
    public static byte[] pack(MeetingDetail meetingDetail) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(create(builder, meetingDetail));
        return builder.sizedByteArray();
    }

    /**
     * A participant table carries only the email string, which is created before the table is
     * started.
     */
    public static int create(FlatBufferBuilder builder, SParticipant participant) {
        int email = builder.createString(participant.getEmail());

        return Participant.createParticipant(builder, email);
    }

    /**
     * The resulting byte array is the form Common.opStartSessionWithSessionDesc accepts.
     */
    public static byte[] pack(SSessionDesc desc) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(create(builder, desc));
        return builder.sizedByteArray();
    }

    /**
     * The numeric time zone id is a scalar and goes straight into the table; only the IANA id and
     * the display name need string offsets first.
     */
    public static int create(FlatBufferBuilder builder, STimeZone data) {
        int ianaTimeZoneId = builder.createString(data.getIanaTimeZoneId());
        int displayName = builder.createString(data.getDisplayName());

        return TimeZone.createTimeZone(builder,
                data.getTimeZoneId(),
                ianaTimeZoneId,
                displayName);
    }

    /**
     * Every child object (the strings, the participant tables and their vector, the time zone
     * table and the id vector) is finished before createScheduledMeetingDetail starts the outer
     * table, as FlatBuffers requires.
     */
    public static int create(FlatBufferBuilder builder, MeetingDetail data) {
        int name = builder.createString(data.getName());
        int viewerCode = builder.createString(data.getViewerCode());

        int[] participants = new int[data.getParticipants().size()];
        for (int i = 0; i < data.getParticipants().size(); i++) {
            // Each participant becomes its own table, and the offsets are collected in list order
            // so the vector keeps that order.
            participants[i] = FlatbufferHelpers.create(builder, data.getParticipants().get(i));
        }
        int participantsOffset = ScheduledMeetingDetail.createParticipantsVector(builder, participants);
        int meetingGuid = builder.createString(data.getMeetingGuid());
        // A missing recurrence state is written as -1; otherwise the enum's numeric value is
        // stored.
        int recurrenceId = data.getRecurrenceState() == null ? -1 : data.getRecurrenceState().getValue();
        int notes = builder.createString(data.getNotes());
        int timeZoneOffset = FlatbufferHelpers.create(builder, data.getTimeZone());

        int[] phoneNumberIds = new int[data.getInternationalPhoneNumberIds().size()];
        // Unboxes each Integer id into the int array that the vector builder needs.
        for (int i = 0; i < data.getInternationalPhoneNumberIds().size(); i++) {
            phoneNumberIds[i] = data.getInternationalPhoneNumberIds().get(i);
        }
        int internationalPhoneNumberIds = ScheduledMeetingDetail.createInternationalPhoneNumberIdsVector(builder, phoneNumberIds);
        // start and end are stored as text produced by formatDateTime, not as numeric timestamps.
        int start = builder.createString(formatDateTime(data.getStart()));
        int end = builder.createString(formatDateTime(data.getEnd()));

        return ScheduledMeetingDetail.createScheduledMeetingDetail(builder,
                data.getMeetingId(),
                name,
                viewerCode,
                data.isDraft(),
                participantsOffset,
                data.isExcludeAudio(),
                meetingGuid,
                recurrenceId,
                notes,
                timeZoneOffset,
                data.isOutlookMeeting(),
                data.isPurlBased(),
                internationalPhoneNumberIds,
                start,
                end);
    }

    /**
     * The resulting byte array is the form Common.opUpdateProfile accepts.
     */
    public static byte[] pack(SProfile profile) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(create(builder, profile));
        return builder.sizedByteArray();
    }

    /**
     * All four flags are scalars, so no child objects have to be written before the table.
     */
    public static int create(FlatBufferBuilder builder, SLaunchOptions launchOptions) {
        return LaunchOptions.createLaunchOptions(builder,
                launchOptions.isAutoScreenSharing(),
                launchOptions.isAutoAudioConnecting(),
                launchOptions.isAutoVideoConnecting(),
                launchOptions.isForceUnlockSession());
    }

    public static int create(FlatBufferBuilder builder, SSessionDesc desc) {
        int viewerCode = builder.createString(desc.getViewerCode());
        int viewerCodeId = builder.createString(desc.getViewerCodeId());
        int ticket = builder.createString(desc.getTicket());
        int personalUrl = builder.createString(desc.getPersonalUrl());
        int meetingName = builder.createString(desc.getMeetingName());
        int conferenceAccessCode = builder.createString(desc.getConferenceAccessCode());
        int phoneNumber = builder.createString(desc.getPhoneNumber());
        int startTime = builder.createString(formatDateTime(desc.getStartTime()));
        int endTime = builder.createString(formatDateTime(desc.getEndTime()));
        // Null enums fall back to defaults: a missing session type is written as
        // ESessionType.Invalid and a missing start mode as ESessionStartMode.Normal, so the table
        // always holds a number for both.
        int sessionType = desc.getSessionType() == null ? ESessionType.Invalid.getValue() : desc.getSessionType().getValue();
        int sessionStartMode = desc.getSessionStartMode() == null ? ESessionStartMode.Normal.getValue() : desc.getSessionStartMode().getValue();
        // Launch options are a nested table and so are written before SessionDesc is started;
        // personalUrlId and meetingId go in later as plain scalars.
        int launchOptions = FlatbufferHelpers.create(builder, desc.getLaunchOptions());

        return SessionDesc.createSessionDesc(builder,
                desc.isStartNewMeeting(),
                sessionType,
                viewerCode,
                viewerCodeId,
                ticket,
                personalUrl,
                desc.getPersonalUrlId(),
                meetingName,
                desc.getMeetingId(),
                conferenceAccessCode,
                phoneNumber,
                startTime,
                endTime,
                sessionStartMode,
                launchOptions);
    }

    public static int create(FlatBufferBuilder builder, SProfile profile) {
        int avatarUri = builder.createString(profile.getAvatarUri());
        int defaultAvatarUri = builder.createString(profile.getDefaultAvatarUri());
        int firstName = builder.createString(profile.getFirstName());
        int lastName = builder.createString(profile.getLastName());
        int emailAddress = builder.createString(profile.getEmailAddress());
        int phoneNumber = builder.createString(profile.getPhoneNumber());
        int companyName = builder.createString(profile.getCompanyName());
        int title = builder.createString(profile.getTitle());

        // companySize is the only scalar field and is passed directly; the eight strings are all
        // written before this call.
        return FProfile.createFProfile(builder,
                avatarUri,
                defaultAvatarUri,
                firstName,
                lastName,
                emailAddress,
                phoneNumber,
                companyName,
                profile.getCompanySize(),
                title);
    }
}
