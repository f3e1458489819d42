// Stand-in for the meeting scheduler behind the maker's native core (the site's scheduled meetings), which
// can't be had: each account's scheduled meetings kept in memory. It offers its time zones, the editor's
// template (meeting 0), the upcoming meetings and a meeting's detail to a registered account, and creates,
// updates and deletes meetings by its own rules (a pro account only; a subject; an end after the start and
// not in the past);
// a scheduled meeting starts on the meeting service with its code. It answers through the Function2 /
// Function3 callbacks that the real library calls, with whole flatbuffers of the project's generated
// classes, failures too, queued by MeetingCore.post.
package com.mivilin.joinme.nativecore;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.common.generated.Participant;
import com.mivilin.joinme.common.generated.ScheduledMeeting;
import com.mivilin.joinme.common.generated.ScheduledMeetingDetail;
import com.mivilin.joinme.common.generated.SessionDesc;
import com.mivilin.joinme.common.generated.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

final class SchedulerService {

    /** The service's time zones (IANA id, name); a zone's id is its place in the list, from 1. */
    private static final String[][] ZONES = {{"UTC", "Coordinated Universal Time"}, {"Europe/London", "London"},
            {"Europe/Berlin", "Berlin, Paris, Rome"}, {"America/New_York", "Eastern Time (US & Canada)"},
            {"America/Los_Angeles", "Pacific Time (US & Canada)"}, {"Asia/Tokyo", "Tokyo"}};

    private final MeetingCore core;
    private final Random random = new Random();
    /** Each account's meetings by id, as the service sends their detail. */
    private final Map<MeetingCore.Account, Map<Integer, byte[]>> meetings = new HashMap<>();
    private int nextId = 1;

    SchedulerService(MeetingCore core) {
        this.core = core;
    }

    void timeZones(Function2<? super Boolean, ? super byte[][], Boolean> answer) {
        byte[][] zones = new byte[ZONES.length][];
        for (int i = 0; i < zones.length; i++) {
            FlatBufferBuilder builder = new FlatBufferBuilder();
            builder.finish(zone(builder, i + 1));
            zones[i] = builder.sizedByteArray();
        }
        core.post(() -> answer.invoke(true, zones));
    }

    /** A new meeting as the editor starts it: meeting 0, no subject, in the account's zone. */
    void template(Function2<? super Boolean, ? super byte[], Boolean> answer) {
        DateTime now = DateTime.now();
        byte[] template = pack(0, "", "", new String[0], "", accountZone(), false, new int[0], now, now.plusHours(1));
        boolean registered = core.account.registered;
        core.post(() -> answer.invoke(registered, template));
    }

    /** The meetings that have not ended and begin within the given days, by start time. */
    void upcoming(int days, Function3<? super Boolean, ? super byte[][], ? super byte[], Boolean> answer) {
        DateTime now = DateTime.now();
        TreeMap<String, byte[]> upcoming = new TreeMap<>();
        for (byte[] stored : mine().values()) {
            ScheduledMeetingDetail meeting = detail(stored);
            if (DateTime.parse(meeting.end()).isAfter(now) && DateTime.parse(meeting.start()).isBefore(now.plusDays(days))) {
                upcoming.put(meeting.start() + meeting.meetingId(), summary(meeting));
            }
        }
        byte[][] list = upcoming.values().toArray(new byte[0][]);
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(zone(builder, accountZone()));
        byte[] zone = builder.sizedByteArray();
        boolean registered = core.account.registered;
        core.post(() -> answer.invoke(registered, list, zone));
    }

    void detail(int id, Function2<? super Boolean, ? super byte[], Boolean> answer) {
        byte[] stored = mine().get(id);
        byte[] detail = stored != null ? stored : empty(id);
        core.post(() -> answer.invoke(stored != null, detail));
    }

    /** Creates (id 0) or updates a meeting; the answer is the meeting as kept, or the request refused. */
    void save(byte[] request, boolean create, Function2<? super Boolean, ? super byte[], Boolean> answer) {
        ScheduledMeetingDetail meeting = detail(request);
        byte[] stored = create ? null : mine().get(meeting.meetingId());
        boolean accepted = valid(meeting) && (create || stored != null);
        byte[] kept = request;
        if (accepted) {
            int id = create ? nextId++ : meeting.meetingId();
            String code = create ? String.valueOf(100_000_000 + random.nextInt(900_000_000)) : detail(stored).viewerCode();
            kept = copy(meeting, id, code);
            mine().put(id, kept);
        }
        boolean saved = accepted;
        byte[] answered = kept;
        core.post(() -> answer.invoke(saved, answered));
    }

    void delete(int id, Function2<? super Boolean, ? super Integer, Boolean> answer) {
        boolean deleted = allowed() && mine().remove(id) != null;
        core.post(() -> answer.invoke(deleted, id));
    }

    /** opStartSessionWithSessionDesc: the scheduled meeting starts on the meeting service with its code. */
    void start(byte[] sessionDesc) {
        SessionDesc desc = SessionDesc.getRootAsSessionDesc(ByteBuffer.wrap(sessionDesc));
        byte[] stored = mine().get(desc.meetingId());
        if (stored == null) {
            core.reset(EErrorCode.NoSuchSession);
            return;
        }
        ScheduledMeetingDetail meeting = detail(stored);
        boolean locked = desc.launchOptions() == null || !desc.launchOptions().forceUnlockSession();
        core.service.start(meeting.isPurlBased() ? core.account.personalUrl : meeting.viewerCode(), locked);
    }

    // The service's rules

    /** Changing the schedule is a pro feature of a registered account. */
    private boolean allowed() {
        return core.account.registered && core.account.paid;
    }

    private boolean valid(ScheduledMeetingDetail meeting) {
        DateTime start = DateTime.parse(meeting.start());
        DateTime end = DateTime.parse(meeting.end());
        return allowed() && meeting.name() != null && !meeting.name().trim().isEmpty()
                && end.isAfter(start) && end.isAfterNow();
    }

    private Map<Integer, byte[]> mine() {
        return meetings.computeIfAbsent(core.account, account -> new HashMap<>());
    }

    /** The zone of the device's clock among the service's zones, else UTC. */
    private static int accountZone() {
        String device = java.util.TimeZone.getDefault().getID();
        for (int i = 0; i < ZONES.length; i++) {
            if (ZONES[i][0].equals(device)) {
                return i + 1;
            }
        }
        return 1;
    }

    // Packing, with the project's flatbuffer classes

    private static ScheduledMeetingDetail detail(byte[] buffer) {
        return ScheduledMeetingDetail.getRootAsScheduledMeetingDetail(ByteBuffer.wrap(buffer));
    }

    private static int zone(FlatBufferBuilder builder, int id) {
        int index = id >= 1 && id <= ZONES.length ? id - 1 : 0;
        return TimeZone.createTimeZone(builder, index + 1, builder.createString(ZONES[index][0]),
                builder.createString(ZONES[index][1]));
    }

    private static byte[] empty(int id) {
        DateTime epoch = new DateTime(0);
        return pack(id, "", "", new String[0], "", 1, false, new int[0], epoch, epoch);
    }

    /** The meeting as the editor sent it, under the service's id and code, in one of its zones. */
    private static byte[] copy(ScheduledMeetingDetail meeting, int id, String code) {
        String[] emails = new String[meeting.participantsLength()];
        for (int i = 0; i < emails.length; i++) {
            emails[i] = meeting.participants(i).email();
        }
        int[] phoneIds = new int[meeting.internationalPhoneNumberIdsLength()];
        for (int i = 0; i < phoneIds.length; i++) {
            phoneIds[i] = meeting.internationalPhoneNumberIds(i);
        }
        int zone = meeting.timeZone() == null ? 1 : meeting.timeZone().timeZoneId();
        return pack(id, meeting.name(), code, emails, meeting.notes() == null ? "" : meeting.notes(), zone,
                meeting.isPurlBased(), phoneIds, DateTime.parse(meeting.start()), DateTime.parse(meeting.end()));
    }

    private static byte[] pack(int id, String name, String code, String[] emails, String notes, int zone,
                               boolean purlBased, int[] phoneIds, DateTime start, DateTime end) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int[] participants = new int[emails.length];
        for (int i = 0; i < emails.length; i++) {
            participants[i] = Participant.createParticipant(builder, builder.createString(emails[i]));
        }
        int participantsOffset = ScheduledMeetingDetail.createParticipantsVector(builder, participants);
        int zoneOffset = zone(builder, zone);
        int phoneIdsOffset = ScheduledMeetingDetail.createInternationalPhoneNumberIdsVector(builder, phoneIds);
        builder.finish(ScheduledMeetingDetail.createScheduledMeetingDetail(builder, id, builder.createString(name),
                builder.createString(code), false, participantsOffset, false, builder.createString("meeting-" + id), 0,
                builder.createString(notes), zoneOffset, false, purlBased, phoneIdsOffset,
                builder.createString(time(start)), builder.createString(time(end))));
        return builder.sizedByteArray();
    }

    private static byte[] summary(ScheduledMeetingDetail meeting) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(ScheduledMeeting.createScheduledMeeting(builder, meeting.meetingId(),
                builder.createString(meeting.name()), builder.createString(meeting.start()),
                builder.createString(meeting.end()), builder.createString(meeting.viewerCode()), false,
                meeting.isPurlBased()));
        return builder.sizedByteArray();
    }

    private static String time(DateTime time) {
        return ISODateTimeFormat.dateTimeNoMillis().print(time.toDateTime(org.joda.time.DateTimeZone.UTC));
    }
}
