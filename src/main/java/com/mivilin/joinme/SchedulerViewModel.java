/*
 * Holds scheduler state (time zones, upcoming meetings, cached meeting details, open editors and
 * pending deletions) and fills it through asynchronous SchedulerOp requests. Each request makes a
 * new op and registers it in listOps or detailOps under a key. Its callback updates the state,
 * broadcasts named events through the BroadcastManager, and finally removes and releases the op
 * under that same key. Loading and deleting flags are read straight from those maps and sets, so
 * the order of registering, releasing and broadcasting decides what listeners see. start() issues
 * the first requests.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.common.SchedulerOp;
import com.mivilin.joinme.meetings.STimeZone;
import com.mivilin.joinme.meetings.MeetingDetail;
import com.mivilin.joinme.meetings.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SchedulerViewModel {
   public static final Companion Companion = new Companion(null);
   private static final Logger log = LoggerFactory.getLogger(SchedulerViewModel.class);
   private final BroadcastManager broadcastManager;
   /**
    * Fixed at 2 and passed as the day count to every upcoming-meetings fetch this class starts.
    */
   private final int upcomingDays;
   private final ArrayList<STimeZone> timeZones;
   private final ArrayList<ScheduledMeetingItem> upcomingMeetings;
   /**
    * Cache filled by detail refreshes and successful saves, and read by openEditor and
    * deleteMeeting. Each single put or remove broadcasts schedulerMeetingDetailChanged with the
    * id, but reloadUpcoming's clear sends no event.
    */
   private final Map<Integer, MeetingDetail> meetingDetails;
   /**
    * Holds at most one op per meeting id; refreshMeetingDetail, saveEditor and deleteMeeting
    * release any op already under the id before registering their own.
    */
   private final Map<Integer, SchedulerOp> detailOps;
   // List operations are keyed by fixed negative ids: -1 upcoming meetings, -2 time zones, -3 template
   private final Map<Integer, SchedulerOp> listOps;
   /**
    * Editors handed out by openEditor that have been neither closed nor saved successfully.
    */
   private final Set<MeetingEditor> editors;
   /**
    * Ids with a delete request in flight; isDeleting reads this set.
    */
   private final Set<Integer> deletingIds;
   /**
    * Template used by openEditor(0) to build new meetings; null until a template request succeeds
    * or setCurrentMeeting sets it.
    */
   private MeetingDetail currentMeeting;
   /**
    * Wall-clock millis of the last reloadUpcoming, and 0 before the first, so refreshIfStale
    * reloads on its first call.
    */
   private long lastRefreshTime;

   private void removeMeetingDetail(int meetingId) {
      // Broadcasts only when an entry was actually removed.
      if (this.meetingDetails.remove(meetingId) != null) {
         this.broadcastManager.send("schedulerMeetingDetailChanged", meetingId);
      }

   }

   private void putMeetingDetail(MeetingDetail meeting) {
      // Replaces any detail stored under the same id and broadcasts even if nothing changed.
      this.meetingDetails.put(meeting.getMeetingId(), meeting);
      this.broadcastManager.send("schedulerMeetingDetailChanged", meeting.getMeetingId());
   }

   public SchedulerViewModel(BroadcastManager broadcastManager) {
      this.broadcastManager = broadcastManager;
      this.upcomingDays = 2;
      this.timeZones = new ArrayList<>();
      this.upcomingMeetings = new ArrayList<>();
      this.meetingDetails = new HashMap<>();
      this.detailOps = new HashMap<>();
      this.listOps = new HashMap<>();
      this.editors = new HashSet<>();
      this.deletingIds = new HashSet<>();
   }

   private void createMeetingTemplate() {
      log.debug("createTemplate");
      final SchedulerOp op = new SchedulerOp();
      this.listOps.put(-3, op);
      Function2 callback = new Function2() {
         public final void handle(boolean success, MeetingDetail meetingDetail) {
            SchedulerViewModel.log.debug("createTemplate callback success=" + success);
            // On failure currentMeeting keeps its previous value; the op is released either way.
            if (success) {
               SchedulerViewModel.this.currentMeeting = meetingDetail;
            }

            SchedulerViewModel.this.releaseListOp(-3);
         }

         public Object invoke(Object first, Object second) {
            this.handle(((Boolean)first).booleanValue(), (MeetingDetail)second);
            return Unit.INSTANCE;
         }
      };
      op.createTemplate(callback);
   }

   /**
    * Takes the op out of the map and releases it. It does nothing if no op is registered, so
    * callbacks can call it unconditionally.
    */
   private final void releaseDetailOp(int meetingId) {
      SchedulerOp op = this.detailOps.remove(meetingId);
      if (op != null) {
         op.release();
      }

   }

   private final void releaseListOp(int listId) {
      SchedulerOp op = this.listOps.remove(listId);
      if (op != null) {
         op.release();
      }

   }

   /**
    * Runs for both create and update results. On failure the editor stays registered and dirty, so
    * saveEditor can retry it. In every case the saving flag is cleared and the op is released.
    */
   private final void onEditorSaved(final MeetingEditor editor, boolean success, MeetingDetail meetingDetail) {
      if (success) {
         editor.setDirty(false);
         this.putMeetingDetail(meetingDetail);
         // A saved meeting can change the upcoming list, so that list is fetched again.
         this.fetchUpcomingMeetings(this.upcomingDays);
         // Removing the editor ends its registration, so later saveEditor calls on it are ignored.
         this.editors.remove(editor);
      }

      editor.setSaving(false);
      this.releaseDetailOp(editor.getMeetingId());
   }

   private final void fetchTimeZones() {
      log.debug("getTimeZones");
      final SchedulerOp op = new SchedulerOp();
      this.listOps.put(-2, op);
      Function2 callback = new Function2() {
         public final void handle(boolean success, List timeZones) {
            SchedulerViewModel.log.debug("getTimeZones callback success=" + success);
            if (success) {
               // Replaces the contents in place, so a list obtained earlier from getTimeZones
               // shows the new entries.
               getTimeZoneList(SchedulerViewModel.this).clear();
               getTimeZoneList(SchedulerViewModel.this).addAll(timeZones);
               getBroadcastManager(SchedulerViewModel.this).send("schedulerTimezonesChanged");
            }

            SchedulerViewModel.this.releaseListOp(-2);
         }

         public Object invoke(Object first, Object second) {
            this.handle(((Boolean)first).booleanValue(), (List)second);
            return Unit.INSTANCE;
         }
      };
      op.getTimeZones(callback);
   }

   private final void fetchUpcomingMeetings(int days) {
      log.debug("getUpcomingMeetings " + days);
      final SchedulerOp op = new SchedulerOp();
      // Releases any upcoming fetch still in flight, so only the newest op sits under -1.
      this.releaseListOp(-1);
      this.listOps.put(-1, op);
      Function3 callback = new Function3() {
         public final void handle(boolean success, List meetingList, STimeZone timeZone) {
            SchedulerViewModel.log.debug("getUpcomingMeetings callback success=" + success);
            if (success) {
               // Cleared and refilled in place, so a list obtained earlier from
               // getUpcomingMeetings shows the new items.
               getUpcomingList(SchedulerViewModel.this).clear();
               getUpcomingList(SchedulerViewModel.this).addAll(meetingList);
               getBroadcastManager(SchedulerViewModel.this).send("schedulerMeetingsChanged");
            }

            // Releasing before the loading event makes isUpcomingLoading read false for listeners,
            // whether or not the fetch succeeded.
            SchedulerViewModel.this.releaseListOp(-1);
            getBroadcastManager(SchedulerViewModel.this).send("schedulerMeetingsLoadingChanged");
         }

         public Object invoke(Object first, Object second, Object third) {
            this.handle(((Boolean)first).booleanValue(), (List)second, (STimeZone)third);
            return Unit.INSTANCE;
         }
      };
      op.getUpcomingMeetings(days, callback);
      // Sent after the op is registered, so listeners see isUpcomingLoading as true.
      this.broadcastManager.send("schedulerMeetingsLoadingChanged");
   }

   public final boolean isDeleting(int meetingId) {
      return this.deletingIds.contains(meetingId);
   }

   public final boolean isUpcomingLoading() {
      // True while an op is registered under -1: from the start of a fetch until its callback
      // runs, or until releaseAll clears it.
      return this.listOps.containsKey(-1);
   }

   public final void reloadUpcoming() {
      // Drops every cached detail, without per-id events, before starting the new fetch.
      this.meetingDetails.clear();
      this.fetchUpcomingMeetings(this.upcomingDays);
      // Stamped when the fetch starts rather than when it ends, so the stamp is set even if the
      // fetch later fails.
      this.lastRefreshTime = System.currentTimeMillis();
   }

   public final void refreshIfStale() {
      // Reloads only when more than 60000 ms have passed. A stamp of 10000 and a current time of
      // 70001 give 60001, which triggers a reload; a gap of exactly 60000 does not.
      if (System.currentTimeMillis() - this.lastRefreshTime > (long)60000) {
         this.reloadUpcoming();
      }

   }

   public final void refreshMeetingDetail(final int meetingId) {
      log.debug("refreshMeetingDetail meetingId=" + meetingId);
      final SchedulerOp op = new SchedulerOp();
      // Any earlier request under this id is released and replaced, including a save or a delete.
      this.releaseDetailOp(meetingId);
      this.detailOps.put(meetingId, op);
      Function2 callback = new Function2() {
         public final void handle(boolean success, MeetingDetail meetingDetail) {
            SchedulerViewModel.log.debug("getScheduledMeetingDetail callback success=" + success);
            if (success) {
               SchedulerViewModel.this.putMeetingDetail(meetingDetail);
            }

            SchedulerViewModel.this.releaseDetailOp(meetingId);
         }

         public Object invoke(Object first, Object second) {
            this.handle(((Boolean)first).booleanValue(), (MeetingDetail)second);
            return Unit.INSTANCE;
         }
      };
      op.getScheduledMeetingDetail(meetingId, callback);
   }

   /**
    * Ignores null editors and editors not registered by openEditor, or already closed or saved.
    * Detail ops for editors are keyed by editor.getMeetingId().
    */
   public final void saveEditor(final MeetingEditor editor) {
      if (editor != null && this.editors.contains(editor)) {
         // The editor is marked as saving before the request starts; onEditorSaved clears the flag
         // whatever the outcome.
         editor.setSaving(true);
         final SchedulerOp op = new SchedulerOp();
         this.releaseDetailOp(editor.getMeetingId());
         this.detailOps.put(editor.getMeetingId(), op);
         // Id 0 marks a meeting not created yet, the same value openEditor uses for new meetings.
         if (editor.getMeetingId() == 0) {
            Function2 callback = new Function2() {
               public final void handle(boolean success, MeetingDetail meetingDetail) {
                  SchedulerViewModel.log.debug("createScheduledMeeting callback success=" + success);
                  SchedulerViewModel.this.onEditorSaved(editor, success, meetingDetail);
               }

               public Object invoke(Object first, Object second) {
                  this.handle(((Boolean)first).booleanValue(), (MeetingDetail)second);
                  return Unit.INSTANCE;
               }
            };
            MeetingDetail meetingValue = editor.getMeeting();
            op.createScheduledMeeting(meetingValue, false, callback);
         } else {
            Function2 callback = new Function2() {
               public final void handle(boolean success, MeetingDetail meetingDetail) {
                  SchedulerViewModel.log.debug("createScheduledMeeting callback success=" + success);
                  SchedulerViewModel.this.onEditorSaved(editor, success, meetingDetail);
               }

               public Object invoke(Object first, Object second) {
                  this.handle(((Boolean)first).booleanValue(), (MeetingDetail)second);
                  return Unit.INSTANCE;
               }
            };
            MeetingDetail meetingValue = editor.getMeeting();
            op.updateScheduledMeeting(meetingValue, false, callback);
         }
      }

   }

   public final void start() {
      log.debug("start");
      // Starts three independent requests without waiting on any of them; new-meeting editors need
      // the template from the second one to have arrived.
      this.fetchTimeZones();
      this.createMeetingTemplate();
      this.reloadUpcoming();
   }

   public final MeetingEditor openEditor(int meetingId) {
      // A template is required for new meetings; while there is none, id 0 falls through to the
      // cache lookup below.
      MeetingDetail template = this.currentMeeting;
      MeetingEditor editor;
      if (meetingId == 0 && template != null) {
         // New meetings start at the next half-hour slot and last one hour
         DateTime rounded = DateTime.now().plusMinutes(1).minuteOfHour().roundFloorCopy();
         // Example at 10:17:40: adding a minute and flooring gives 10:18, and half is 18 / 30 * 30
         // = 0. The start is then 10:00 + 30 = 10:30 and the end 11:30. At 10:29:30 the floor is
         // 10:30, half is 30, and the start becomes 11:00.
         int half = rounded.getMinuteOfHour() / 30 * 30;
         DateTime start = rounded.withMinuteOfHour(half).plusMinutes(30);
         BroadcastManager manager = this.broadcastManager;
         MeetingDetail.MeetingDetailBuilder builder = template.toBuilder().setStart(start);
         DateTime end = start.plusHours(1);
         editor = new MeetingEditor(this, manager, builder.setEnd(end));
      } else {
         // An existing meeting can be edited only once its detail is in the cache; otherwise null
         // is returned and nothing is registered.
         MeetingDetail detail = this.meetingDetails.get(meetingId);
         editor = null;
         if (detail != null) {
            editor = new MeetingEditor(this, this.broadcastManager, detail.toBuilder());
         }
      }

      if (editor != null) {
         this.editors.add(editor);
      }

      return editor;
   }

   public final void releaseAll() {
      // Releases every op and forgets editors and deletions. The lists, the detail cache and the
      // template survive. No events are sent, so listeners aren't told that loading or deleting
      // has ended.
      Iterator<SchedulerOp> iterator = this.detailOps.values().iterator();

      while(iterator.hasNext()) {
         iterator.next().release();
      }

      this.detailOps.clear();
      iterator = this.listOps.values().iterator();

      while(iterator.hasNext()) {
         iterator.next().release();
      }

      this.listOps.clear();
      this.editors.clear();
      this.deletingIds.clear();
   }

   public final void deleteMeeting(final int meetingId, boolean occurrence) {
      log.debug("deleteMeeting");
      final MeetingDetail meetingDetail = this.getMeetingDetail(meetingId);
      // Needs the detail already cached and its meeting-type check returning false; otherwise no
      // request is made and only an error is logged.
      if (meetingDetail != null && !meetingDetail.isOutlookMeeting()) {
         final SchedulerOp op = new SchedulerOp();
         this.releaseDetailOp(meetingId);
         this.detailOps.put(meetingId, op);
         Function2 callback = new Function2() {
            // The id here comes from the op and shadows the method's parameter.
            public final void handle(boolean success, int meetingId) {
               SchedulerViewModel.log.debug("deleteScheduledMeeting callback success=" + success);
               if (success) {
                  // This call sends its own detail-changed event before the deleted event below.
                  SchedulerViewModel.this.removeMeetingDetail(meetingId);
                  SchedulerViewModel.this.fetchUpcomingMeetings(getUpcomingDays(SchedulerViewModel.this));
                  getBroadcastManager(SchedulerViewModel.this).send("schedulerMeetingDeleted", meetingId);
               }

               // These steps run on failure too, so the meeting stops being marked as deleting
               // either way.
               SchedulerViewModel.this.releaseDetailOp(meetingId);
               getDeletingIds(SchedulerViewModel.this).remove(meetingId);
               getBroadcastManager(SchedulerViewModel.this).send("schedulerMeetingDeletionChanged", meetingId);
            }

            public Object invoke(Object first, Object second) {
               this.handle(((Boolean)first).booleanValue(), ((Number)second).intValue());
               return Unit.INSTANCE;
            }
         };
         op.deleteScheduledMeeting(meetingId, occurrence, callback);
         // Marked after the request starts and announced at once, so isDeleting reads true when
         // listeners react.
         this.deletingIds.add(meetingId);
         this.broadcastManager.send("schedulerMeetingDeletionChanged", meetingId);
      } else {
         log.error("Cannot delete, Outlook meeting or could not check");
      }
   }

   public final void closeEditor(final MeetingEditor editor) {
      // Only unregisters the editor; any save op already registered under the editor's id stays in
      // detailOps.
      this.editors.remove(editor);
   }

   public final ScheduledMeetingItem getUpcomingMeeting(int meetingId) {
      // Linear scan that returns the first item with the id, or null when none matches.
      Iterator<ScheduledMeetingItem> iterator = this.upcomingMeetings.iterator();

      ScheduledMeetingItem found;
      boolean matches;
      do {
         if (!iterator.hasNext()) {
            found = null;
            break;
         }

         found = iterator.next();
         matches = found.getMeetingId() == meetingId;
      } while(!matches);

      return found;
   }

   public final MeetingDetail getMeetingDetail(int meetingId) {
      return this.meetingDetails.get(meetingId);
   }

   public final List<ScheduledMeetingItem> getUpcomingMeetings() {
      // Returns the live list rather than a copy; fetch callbacks clear and refill it in place.
      return this.upcomingMeetings;
   }

   public final List<STimeZone> getTimeZones() {
      return this.timeZones;
   }

   /**
    * Matches on getMeetingId, the same key used for editor ops. Returns null if no editor
    * matches.
    */
   public final MeetingEditor getEditor(int meetingId) {
      // If several registered editors share an id, the one returned depends on HashSet iteration
      // order.
      Iterator<MeetingEditor> iterator = this.editors.iterator();

      MeetingEditor found;
      boolean matches;
      do {
         if (!iterator.hasNext()) {
            found = null;
            break;
         }

         found = iterator.next();
         matches = found.getMeetingId() == meetingId;
      } while(!matches);

      return found;
   }

   /**
    * Has no state. The constructor taking DefaultConstructorMarker only delegates to the private
    * one, and the static Companion field is built through it.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }

   /**
    * Static bridges to private members. The anonymous callbacks above use several of them to reach
    * the broadcast manager, the lists, the deleting ids and the day count.
    */
   public static final void releaseDetailOpOf(SchedulerViewModel viewModel, int meetingId) {
      viewModel.releaseDetailOp(meetingId);
   }

   public static final void releaseListOpOf(SchedulerViewModel viewModel, int listId) {
      viewModel.releaseListOp(listId);
   }

   public static final void saveEditorResult(SchedulerViewModel viewModel, MeetingEditor editor, boolean success, MeetingDetail meetingDetail) {
      viewModel.onEditorSaved(editor, success, meetingDetail);
   }

   public static final BroadcastManager getBroadcastManager(SchedulerViewModel viewModel) {
      return viewModel.broadcastManager;
   }

   public static final Set getDeletingIds(SchedulerViewModel viewModel) {
      return viewModel.deletingIds;
   }

   public static final Logger getLogger() {
      return log;
   }

   public static final ArrayList getUpcomingList(SchedulerViewModel viewModel) {
      return viewModel.upcomingMeetings;
   }

   public static final int getUpcomingDays(SchedulerViewModel viewModel) {
      return viewModel.upcomingDays;
   }

   public static final ArrayList getTimeZoneList(SchedulerViewModel viewModel) {
      return viewModel.timeZones;
   }

   public static final void refreshUpcomingMeetings(SchedulerViewModel viewModel, int days) {
      viewModel.fetchUpcomingMeetings(days);
   }

   public static final void removeMeetingDetailById(SchedulerViewModel viewModel, int meetingId) {
      viewModel.removeMeetingDetail(meetingId);
   }

   public static final void setCurrentMeeting(SchedulerViewModel viewModel, MeetingDetail meetingDetail) {
      // Sets the template directly, outside the request flow.
      viewModel.currentMeeting = meetingDetail;
   }

   public static final void storeMeetingDetail(SchedulerViewModel viewModel, MeetingDetail meetingDetail) {
      // Goes through putMeetingDetail, so the detail-changed event is sent as well.
      viewModel.putMeetingDetail(meetingDetail);
   }
}
