// Stand-in for the native scheduling ops (library "common") of com.mivilin.joinme.common.SchedulerOp: a
// Robolectric shadow that hands each request to the core's scheduler (SchedulerService).
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.SchedulerOp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Robolectric runs these methods in place of SchedulerOp's native ones, and the methods with
 * bodies pass each request to the scheduler held by MeetingCore.get(). Create and update both call
 * save and differ only by its boolean. The participant e-mail and notify flags are dropped.
 */
@Implements(value = SchedulerOp.class, isInAndroidSdk = false)
public class ShadowSchedulerOp extends ShadowNativeObject {

    private static SchedulerService scheduler() {
        return MeetingCore.get().scheduler;
    }

    @Implementation protected void nativeInit() {}
    @Implementation protected void nativeCreateScheduledMeeting(byte[] meetingDetailBytes, boolean sendParticipantEmails,
            Function2<? super Boolean, ? super byte[], Boolean> callback) {
        scheduler().save(meetingDetailBytes, true, callback);
    }
    @Implementation protected void nativeCreateTemplate(Function2<? super Boolean, ? super byte[], Boolean> callback) {
        scheduler().template(callback);
    }
    @Implementation protected void nativeDeleteScheduledMeeting(int id, boolean notifyParticipants,
            Function2<? super Boolean, ? super Integer, Boolean> callback) {
        scheduler().delete(id, callback);
    }
    @Implementation protected void nativeGetScheduledMeetingDetail(int id,
            Function2<? super Boolean, ? super byte[], Boolean> callback) {
        scheduler().detail(id, callback);
    }
    @Implementation protected void nativeGetTimeZones(Function2<? super Boolean, ? super byte[][], Boolean> callback) {
        scheduler().timeZones(callback);
    }
    @Implementation protected void nativeGetUpcomingMeetings(int id,
            Function3<? super Boolean, ? super byte[][], ? super byte[], Boolean> callback) {
        scheduler().upcoming(id, callback);
    }
    @Implementation protected void nativeUpdateScheduledMeeting(byte[] meetingDetailBytes, boolean sendParticipantEmails,
            Function2<? super Boolean, ? super byte[], Boolean> callback) {
        scheduler().save(meetingDetailBytes, false, callback);
    }
}
