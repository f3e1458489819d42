// Stand-in for the call-in (phone audio) side of the meeting servers behind the maker's native core, which
// can't be had: a small list of dial-in numbers in a few countries, and a conference line for each meeting
// (its 9-digit code is the access code dialed after the number) and for each signed-in account's audio-only
// conference, with an organizer code and a moderator pin. It reports a meeting's line as the meeting
// starts (ChangeUIOperations.opSessionAudioParametersChanged), the account's line after a sign-in and on
// opGetPSTNInfo (CommonCallback.opGetPstnInfoCallBackHandler), looks a line's numbers up by code and
// country (PstnLineOp) and remembers the number last called, which becomes the lines' default number.
package com.mivilin.joinme.nativecore;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.common.generated.IntlPhoneNumber;
import com.mivilin.joinme.common.generated.PstnInfo;
import com.mivilin.joinme.common.generated.SessionAudioParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kotlin.jvm.functions.Function2;

final class CallInService {

    /** City, number, country code, country, region. */
    static final String[][] NUMBERS = {
            {"New York", "+1 212 555 0142", "US", "United States", "North America"},
            {"San Francisco", "+1 415 555 0187", "US", "United States", "North America"},
            {"London", "+44 20 7946 0321", "GB", "United Kingdom", "Europe"},
            {"Berlin", "+49 30 5557 3120", "DE", "Germany", "Europe"},
            {"Sydney", "+61 2 5550 4410", "AU", "Australia", "Asia Pacific"},
    };

    /** A conference line: dialed with its access code; the organizer code and pin are the host's. */
    static final class Line {
        final String accessCode;
        final String organizerCode;
        final String moderatorPin;

        Line(String accessCode, Random random) {
            this.accessCode = accessCode;
            this.organizerCode = String.valueOf(100_000 + random.nextInt(900_000));
            this.moderatorPin = String.valueOf(1000 + random.nextInt(9000));
        }
    }

    private final MeetingCore core;
    private final Random random = new Random();
    /** Access code → line: the meetings' and the accounts' audio-only conferences. */
    private final Map<String, Line> lines = new HashMap<>();
    /** E-mail → the access code of the account's audio-only conference. */
    private final Map<String, String> accountCodes = new HashMap<>();
    /** The number that this device called last (PstnLineOp.setLastCalledPhoneNumber). */
    String lastCalled = "";

    CallInService(MeetingCore core) {
        this.core = core;
    }

    private Line line(String code) {
        return lines.computeIfAbsent(code, c -> new Line(c, random));
    }

    /** A meeting starts or is joined: the core reports its conference line. */
    void reportSessionLine(String meetingCode) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int info = packInfo(builder, line(meetingCode));
        int sip = builder.createString("sip:" + meetingCode + "@voip.meeting.example");
        int moderatorSip = builder.createString("sip:" + meetingCode + "*" + line(meetingCode).moderatorPin
                + "@voip.meeting.example");
        int endpoint = builder.createString("wss://voip.meeting.example/" + meetingCode);
        builder.finish(SessionAudioParameters.createSessionAudioParameters(builder, info, moderatorSip, sip, endpoint, true));
        byte[] parameters = builder.sizedByteArray();
        String url = "https://meeting.example/" + meetingCode;
        core.post(() -> core.ui.opSessionAudioParametersChanged(url, parameters));
    }

    /** The signed-in account's audio-only conference line, with its code (opGetPSTNInfo). */
    void reportAccountLine() {
        if (!core.account.registered) {
            return;
        }
        String code = accountCodes.computeIfAbsent(core.account.email, e -> newCode());
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(packInfo(builder, line(code)));
        byte[] info = builder.sizedByteArray();
        core.post(() -> core.callback.opGetPstnInfoCallBackHandler(info, code));
    }

    private String newCode() {
        String code;
        do {
            code = String.valueOf(100_000_000 + random.nextInt(900_000_000));
        } while (lines.containsKey(code) || core.service.hasMeeting(code));
        return code;
    }

    /** PstnLineOp: the numbers of the country for the line of that code (all numbers if it has none). */
    void lookUp(int code, String countryCode, Function2<? super Boolean, ? super byte[][], Boolean> callback) {
        String key = String.valueOf(code);
        boolean known = lines.containsKey(key) || core.service.hasMeeting(key);
        List<byte[]> found = new ArrayList<>();
        for (int i = 0; known && i < NUMBERS.length; i++) {
            if (NUMBERS[i][2].equalsIgnoreCase(countryCode)) {
                found.add(packNumber(i));
            }
        }
        for (int i = 0; known && found.isEmpty() && i < NUMBERS.length; i++) {
            found.add(packNumber(i));
        }
        byte[][] numbers = found.toArray(new byte[0][]);
        core.post(() -> callback.invoke(known, numbers));
    }

    private static byte[] packNumber(int index) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(packNumber(builder, index));
        return builder.sizedByteArray();
    }

    private static int packNumber(FlatBufferBuilder builder, int index) {
        String[] number = NUMBERS[index];
        return IntlPhoneNumber.createIntlPhoneNumber(builder, builder.createString(number[0]),
                builder.createString(number[1]), builder.createString(number[2]), builder.createString(number[3]),
                builder.createString(number[4]), index + 1);
    }

    /** A line's info: every number, the default being the one called last (else the first). */
    private int packInfo(FlatBufferBuilder builder, Line line) {
        int[] numbers = new int[NUMBERS.length];
        int chosen = 0;
        for (int i = 0; i < NUMBERS.length; i++) {
            numbers[i] = packNumber(builder, i);
            if (NUMBERS[i][1].equals(lastCalled)) {
                chosen = i;
            }
        }
        int list = PstnInfo.createIntlPhoneNumberListVector(builder, numbers);
        int fallback = packNumber(builder, chosen);
        return PstnInfo.createPstnInfo(builder, builder.createString(NUMBERS[chosen][1]),
                builder.createString(line.accessCode), builder.createString(line.organizerCode),
                builder.createString(line.moderatorPin), false, list, fallback);
    }
}
