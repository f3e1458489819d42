/*
 * Passes meeting scheduling requests between app code and a native layer, and returns the replies
 * to the caller. Each public method checks its arguments and wraps the caller's callback in a
 * local adapter class. Where there is input, it packs any MeetingDetail into bytes, then calls the
 * matching native method with the adapter. When the native side replies with a success flag and
 * raw byte payloads, the adapter checks the payloads for null and posts a Runnable to the Handler
 * from getHandler(). The caller's callback then runs there with unpacked objects instead of on the
 * replying thread. The constructor runs nativeInit once, after the base class is built.
 */
package com.mivilin.joinme.common;

import android.os.Handler;

import com.mivilin.joinme.ArityFunction;
import com.mivilin.joinme.NullChecks;
import com.mivilin.joinme.meetings.STimeZone;
import com.mivilin.joinme.meetings.ScheduledMeetingItem;
import com.mivilin.joinme.meetings.MeetingDetail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Declares no fields of its own; each request builds a fresh adapter object, so the Java side
 * keeps no per-request state between calls.
 */
public class SchedulerOp extends NativeAsyncObject {
   public SchedulerOp() {
      super(null, 1, null);
      // nativeInit can only run after the base constructor returns, so whatever the base class
      // sets up is already in place.
      nativeInit();
   }

   /**
    * Both arguments are checked before any packing, and sendParticipantEmails is passed through
    * untouched to the native call.
    */
   public final void createScheduledMeeting(MeetingDetail meetingDetail, boolean sendParticipantEmails, final Function2<? super Boolean, ? super MeetingDetail, Unit> callback) {
      NullChecks.checkParameterNotNull(meetingDetail, "meetingDetail");
      NullChecks.checkParameterNotNull(callback, "callback");

      // The native side calls this adapter with (Boolean, byte[]); the adapter turns the bytes
      // into a MeetingDetail and hands it to the caller's callback. The value 2 given to super
      // matches the two parameters of invoke.
      class CreateScheduledMeetingCallback extends ArityFunction implements Function2 {
         CreateScheduledMeetingCallback(Function2 callback) {
            super(2);
            // The unchecked cast narrows the caller's wildcard-typed function; the adapter only
            // ever passes it a Boolean and a MeetingDetail, which its ? super bounds accept.
            this.callback = (Function2<Boolean, MeetingDetail, Unit>) callback;
         }

         /**
          * Runs inside the posted Runnable, so unpacking the bytes also happens on the handler's
          * thread rather than the replying thread.
          */
         private static void postResult(Function2 callback, boolean success, byte[] meetingDetail) {
            callback.invoke(success, FlatbufferHelpers.unpackMeetingDetail(meetingDetail));
         }

         @Override
         public Object invoke(Object success, Object meetingDetail) {
            // Erased entry point. A null success fails on unboxing, and a payload that is not a
            // byte[] fails with ClassCastException before anything is posted.
            return this.invoke(((Boolean) success).booleanValue(), (byte[]) meetingDetail);
         }

         public final Boolean invoke(boolean success, byte[] meetingDetail) {
            // The null check runs on the replying thread, before posting, not inside the Runnable.
            NullChecks.checkParameterNotNull(meetingDetail, "meetingDetail");
            // Handler.post returns true once the Runnable is queued and false if it could not be,
            // for example when the looper is quitting. That Boolean goes back to the native
            // caller, and on false the caller's callback never runs.
            return getHandler().post(new Runnable() {
               public final void run() {
                  CreateScheduledMeetingCallback.postResult(callback, success, meetingDetail);
               }
            });
         }

         final Function2<Boolean, MeetingDetail, Unit> callback;
      }

      CreateScheduledMeetingCallback nativeCallback = new CreateScheduledMeetingCallback(callback);
      // Packing and its null check both come before the native call, so a failed pack never
      // reaches native code.
      byte[] packedData = FlatbufferHelpers.pack(meetingDetail);
      NullChecks.checkValueNotNull(packedData, "pack(meetingDetail)");
      nativeCreateScheduledMeeting(packedData, sendParticipantEmails, nativeCallback);
   }

   /**
    * Takes no input; the MeetingDetail comes only from the native reply and is unpacked the same
    * way as a created meeting.
    */
   public final void createTemplate(final Function2<? super Boolean, ? super MeetingDetail, Unit> callback) {
      NullChecks.checkParameterNotNull(callback, "callback");

      class CreateTemplateCallback extends ArityFunction implements Function2 {
         CreateTemplateCallback(Function2 callback) {
            super(2);
            this.callback = (Function2<Boolean, MeetingDetail, Unit>) callback;
         }

         private static void postResult(Function2 callback, boolean success, byte[] meetingDetail) {
            callback.invoke(success, FlatbufferHelpers.unpackMeetingDetail(meetingDetail));
         }

         @Override
         public Object invoke(Object success, Object meetingDetail) {
            return this.invoke(((Boolean) success).booleanValue(), (byte[]) meetingDetail);
         }

         public final Boolean invoke(boolean success, byte[] meetingDetail) {
            NullChecks.checkParameterNotNull(meetingDetail, "meetingDetail");
            return getHandler().post(new Runnable() {
               public final void run() {
                  CreateTemplateCallback.postResult(callback, success, meetingDetail);
               }
            });
         }

         Function2<Boolean, MeetingDetail, Unit> callback;

      }
      CreateTemplateCallback nativeCallback = new CreateTemplateCallback(callback);
      nativeCreateTemplate(nativeCallback);
   }

   /**
    * The reply echoes an int id instead of a byte payload, so this adapter neither unpacks nor
    * null-checks a payload.
    */
   public final void deleteScheduledMeeting(final int meetingId, boolean notifyParticipants, final Function2<? super Boolean, ? super Integer, Unit> callback) {
      NullChecks.checkParameterNotNull(callback, "callback");

      class DeleteScheduledMeetingCallback extends ArityFunction implements kotlin.jvm.functions.Function2 {
         DeleteScheduledMeetingCallback(Function2 callback) {
            super(2);
            this.callback = (Function2<Boolean, Integer, Unit>) callback;
         }

         private static void postResult(Function2 callback, boolean success, int id) {
            callback.invoke(success, id);
         }

         @Override
         public Object invoke(Object success, Object id) {
            // Casting through Number accepts any boxed numeric type; intValue then narrows it, so
            // a Long 7 arrives as int 7.
            return this.invoke(((Boolean) success).booleanValue(), ((Number) id).intValue());
         }

         /**
          * Both arguments are primitives here, so there is nothing to null-check before posting.
          */
         public final Boolean invoke(boolean success, int id) {
            return getHandler().post(new Runnable() {
               public final void run() {
                  DeleteScheduledMeetingCallback.postResult(callback, success, id);
               }
            });
         }

         Function2<Boolean, Integer, Unit> callback;

      }

      DeleteScheduledMeetingCallback nativeCallback = new DeleteScheduledMeetingCallback(callback);
      nativeDeleteScheduledMeeting(meetingId, notifyParticipants, nativeCallback);
   }

   /**
    * meetingId goes to native code as is; the reply is handled like a create reply, with the bytes
    * unpacked into a MeetingDetail.
    */
   public final void getScheduledMeetingDetail(int meetingId, final Function2<? super Boolean, ? super MeetingDetail, Unit> callback) {
      NullChecks.checkParameterNotNull(callback, "callback");

      class GetScheduledMeetingDetailCallback extends ArityFunction implements Function2 {
         GetScheduledMeetingDetailCallback (Function2 callback) {
            super(2);
            this.callback = (Function2<Boolean, MeetingDetail, Unit>) callback;
         }

         private static void postResult(Function2 callback, boolean success, byte[] meetingDetail) {
            callback.invoke(success, FlatbufferHelpers.unpackMeetingDetail(meetingDetail));
         }

         @Override
         public Object invoke(Object success, Object meetingDetail) {
            return this.invoke(((Boolean) success).booleanValue(), (byte[]) meetingDetail);
         }

         public final Boolean invoke(boolean success, byte[] meetingDetail) {
            NullChecks.checkParameterNotNull(meetingDetail, "meetingDetail");
            return getHandler().post(new Runnable() {
               public final void run() {
                  GetScheduledMeetingDetailCallback.postResult(callback, success, meetingDetail);
               }
            });
         }

         Function2<Boolean, MeetingDetail, Unit> callback ;
      }

      GetScheduledMeetingDetailCallback nativeCallback = new GetScheduledMeetingDetailCallback(callback);
      nativeGetScheduledMeetingDetail(meetingId, nativeCallback);
   }

   /**
    * The reply holds an array of byte arrays, which is turned into a List of STimeZone inside the
    * posted Runnable.
    */
   public final void getTimeZones(final Function2<? super Boolean, ? super List<STimeZone>, Unit> callback) {
      NullChecks.checkParameterNotNull(callback, "callback");

      class GetTimeZonesCallback extends ArityFunction implements Function2 {
        GetTimeZonesCallback(Function2 callback1) {
            super(2);
            this.callback = (Function2<Boolean, List<STimeZone>, Unit>) callback1;
         }

         /**
          * The whole outer array is handed to unpackTimeZoneList in one call; only the outer array
          * was null-checked before posting.
          */
         private static void postResult(Function2 callback, boolean success, byte[][] timeZones) {
            callback.invoke(success, FlatbufferHelpers.unpackTimeZoneList(timeZones));
         }

         @Override
         public Object invoke(Object success, Object timeZones) {
            return this.invoke(((Boolean) success).booleanValue(), (byte[][]) timeZones);
         }

         public final Boolean invoke(boolean success, byte[][] timeZones) {
            NullChecks.checkParameterNotNull(timeZones, "timeZones");
            return getHandler().post(new Runnable() {
               public final void run() {
                  GetTimeZonesCallback.postResult(callback, success, timeZones);
               }
            });
         }

         Function2<Boolean, List<STimeZone>, Unit> callback;
      }
      GetTimeZonesCallback nativeCallback = new GetTimeZonesCallback(callback);
      nativeGetTimeZones(nativeCallback);
   }

   /**
    * The callback takes three values, the success flag, the meeting list and one STimeZone, so
    * this adapter implements Function3.
    */
   public final void getUpcomingMeetings(int meetingId, final Function3<? super Boolean, ? super List<ScheduledMeetingItem>, ? super STimeZone, Unit> callback) {
      NullChecks.checkParameterNotNull(callback, "callback");

      class GetUpcomingMeetingsCallback  extends ArityFunction implements Function3 {
         GetUpcomingMeetingsCallback(Function3 callback1) {
            // 3 matches the three parameters of invoke.
            super(3);
            this.callback = (Function3<Boolean, List<ScheduledMeetingItem>, STimeZone, Unit>) callback1;
         }

         /**
          * The meetings are unpacked before the zone, and both are unpacked before the caller's
          * callback runs, so the callback always receives fully built objects.
          */
         private static void postResult(Function3 callback, boolean success, byte[][] meetingList, byte[] timeZone) {
            List<ScheduledMeetingItem> meetings = FlatbufferHelpers.unpackScheduledMeetingList(meetingList);
            STimeZone zone = FlatbufferHelpers.unpackTimeZone(timeZone);
            callback.invoke(success, meetings, zone);
         }

         @Override
         public Object invoke(Object success, Object meetingList, Object timeZone) {
            return this.invoke(((Boolean) success).booleanValue(), (byte[][]) meetingList, (byte[]) timeZone);
         }

         public final Boolean invoke(boolean success, byte[][] meetingList, byte[] timeZone) {
            // The list and the zone are checked separately; the post below is reached only after
            // both checks have run.
            NullChecks.checkParameterNotNull(meetingList, "meetingList");
            NullChecks.checkParameterNotNull(timeZone, "timeZone");
            return getHandler().post(new Runnable() {
               public final void run() {
                  GetUpcomingMeetingsCallback.postResult(callback, success, meetingList, timeZone);
               }
            });
         }

         Function3<Boolean, List<ScheduledMeetingItem>, STimeZone, Unit> callback;
      }
      GetUpcomingMeetingsCallback nativeCallback = new GetUpcomingMeetingsCallback(callback);
      nativeGetUpcomingMeetings(meetingId, nativeCallback);
   }

   /**
    * Mirrors createScheduledMeeting: check the arguments, build the adapter, pack and check the
    * bytes, then call native code.
    */
   public final void updateScheduledMeeting(MeetingDetail meetingDetail, boolean sendParticipantEmails, final Function2<? super Boolean, ? super MeetingDetail, Unit> callback) {
      NullChecks.checkParameterNotNull(meetingDetail, "meetingDetail");
      NullChecks.checkParameterNotNull(callback, "callback");

      class UpdateScheduledMeetingCallback extends ArityFunction implements Function2 {
         UpdateScheduledMeetingCallback (Function2 callback1) {
            super(2);
            this.callback = (Function2<Boolean, MeetingDetail, Unit>) callback1;
         }

         private static void postResult(Function2 callback, boolean success, byte[] meetingDetail) {
            callback.invoke(success, FlatbufferHelpers.unpackMeetingDetail(meetingDetail));
         }

         @Override
         public Object invoke(Object success, Object meetingDetail) {
            return this.invoke(((Boolean) success).booleanValue(), (byte[]) meetingDetail);
         }

         public final Boolean invoke(boolean success, byte[] meetingDetail) {
            NullChecks.checkParameterNotNull(meetingDetail, "meetingDetail");
            return getHandler().post(new Runnable() {
               public final void run() {
                  UpdateScheduledMeetingCallback.postResult(callback, success, meetingDetail);
               }
            });
         }
         Function2<Boolean, MeetingDetail, Unit> callback;
      }
      UpdateScheduledMeetingCallback nativeCallback = new UpdateScheduledMeetingCallback(callback);
      // As in create, the packed bytes are checked before they reach the native update call.
      byte[] packedData = FlatbufferHelpers.pack(meetingDetail);
      NullChecks.checkValueNotNull(packedData, "pack(meetingDetail)");
      nativeUpdateScheduledMeeting(packedData, sendParticipantEmails, nativeCallback);
   }

   public void createScheduledMeetingCallback(boolean success, MeetingDetail meetingDetail) {

   }

   public void getScheduledMeetingDetailCallback(boolean success, MeetingDetail meetingDetail) {

   }

   /**
    * Each native method takes its adapter typed by the raw reply shape, with Boolean as the result
    * that carries Handler.post's outcome back.
    */
   private final native void nativeCreateScheduledMeeting(byte[] meetingDetailBytes, boolean sendParticipantEmails, Function2<? super Boolean, ? super byte[], Boolean> callback);

   private final native void nativeCreateTemplate(Function2<? super Boolean, ? super byte[], Boolean> callback);

   private final native void nativeDeleteScheduledMeeting(int id, boolean notifyParticipants, Function2<? super Boolean, ? super Integer, Boolean> callback);

   private final native void nativeGetScheduledMeetingDetail(int id, Function2<? super Boolean, ? super byte[], Boolean> callback);

   private final native void nativeGetTimeZones(Function2<? super Boolean, ? super byte[][], Boolean> callback);

   /**
    * Uses Function3 because this reply has three parts: the flag, an array of meeting byte arrays,
    * and one time zone byte array.
    */
   private final native void nativeGetUpcomingMeetings(int id, Function3<? super Boolean, ? super byte[][], ? super byte[], Boolean> callback);

   /**
    * Called only from the constructor.
    */
   private final native void nativeInit();

   private final native void nativeUpdateScheduledMeeting(byte[] meetingDetailBytes, boolean sendParticipantEmails, Function2<? super Boolean, ? super byte[], Boolean> callback);
}
