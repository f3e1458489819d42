/*
 * Reads and writes a FlatBuffers table describing one meeting in full: id, name, viewer code,
 * GUID, notes, start and end strings, several flags, a recurrence int, a vector of Participant
 * tables, a TimeZone table and a vector of phone number ids. It can serve as a buffer root, read
 * via getRootAsScheduledMeetingDetail and completed with finishScheduledMeetingDetailBuffer. Every
 * string, child table and vector must be built before the table is started, because the builder
 * cannot nest objects. Every getter returns null, false or 0 for slots never written.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ScheduledMeetingDetail extends com.google.flatbuffers.Table {
  public static ScheduledMeetingDetail getRootAsScheduledMeetingDetail(ByteBuffer _bb) { return getRootAsScheduledMeetingDetail(_bb, new ScheduledMeetingDetail()); }
  /**
   * Puts the caller's buffer into little-endian order, then locates the table by adding the root
   * offset at the current position to that position.
   */
  public static ScheduledMeetingDetail getRootAsScheduledMeetingDetail(ByteBuffer _bb, ScheduledMeetingDetail obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ScheduledMeetingDetail __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public int meetingId() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String name() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String viewerCode() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer viewerCodeAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public boolean isDraft() { int o = __offset(10); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public Participant participants(int j) { return participants(new Participant(), j); }
  /**
   * Element j is a 4-byte offset inside the vector, followed to its Participant. Keep j below
   * participantsLength().
   */
  public Participant participants(Participant obj, int j) { int o = __offset(12); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int participantsLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  public boolean excludeAudio() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public String meetingGuid() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer meetingGuidAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  /**
   * Read as a plain int, 0 when absent.
   */
  public int recurrenceState() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String notes() { int o = __offset(20); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer notesAsByteBuffer() { return __vector_as_bytebuffer(20, 1); }
  public TimeZone timeZone() { return timeZone(new TimeZone()); }
  /**
   * Follows the stored offset to the TimeZone table, or gives null when none was added.
   */
  public TimeZone timeZone(TimeZone obj) { int o = __offset(22); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public boolean isOutlookMeeting() { int o = __offset(24); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isPurlBased() { int o = __offset(26); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * This is a scalar vector: ints sit inline at 4-byte steps, so no indirection is needed. When
   * the vector is absent, 0 is returned for any j.
   */
  public int internationalPhoneNumberIds(int j) { int o = __offset(28); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int internationalPhoneNumberIdsLength() { int o = __offset(28); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Exposes the raw little-endian int bytes of the vector, 4 bytes per element, or null when
   * absent.
   */
  public ByteBuffer internationalPhoneNumberIdsAsByteBuffer() { return __vector_as_bytebuffer(28, 4); }
  /**
   * Slot 13 lies at vtable offset 4 + 2 × 13 = 30, and end at slot 14 reads from 32.
   */
  public String start() { int o = __offset(30); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer startAsByteBuffer() { return __vector_as_bytebuffer(30, 1); }
  public String end() { int o = __offset(32); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer endAsByteBuffer() { return __vector_as_bytebuffer(32, 1); }

  public static int createScheduledMeetingDetail(FlatBufferBuilder builder,
      int meetingId,
      int nameOffset,
      int viewerCodeOffset,
      boolean isDraft,
      int participantsOffset,
      boolean excludeAudio,
      int meetingGuidOffset,
      int recurrenceState,
      int notesOffset,
      int timeZoneOffset,
      boolean isOutlookMeeting,
      boolean isPurlBased,
      int internationalPhoneNumberIdsOffset,
      int startOffset,
      int endOffset) {
    // Fields are added largest first, every 4-byte offset and int and then the four 1-byte flags,
    // which lets the builder avoid padding between them.
    builder.startObject(15);
    ScheduledMeetingDetail.addEnd(builder, endOffset);
    ScheduledMeetingDetail.addStart(builder, startOffset);
    ScheduledMeetingDetail.addInternationalPhoneNumberIds(builder, internationalPhoneNumberIdsOffset);
    ScheduledMeetingDetail.addTimeZone(builder, timeZoneOffset);
    ScheduledMeetingDetail.addNotes(builder, notesOffset);
    ScheduledMeetingDetail.addRecurrenceState(builder, recurrenceState);
    ScheduledMeetingDetail.addMeetingGuid(builder, meetingGuidOffset);
    ScheduledMeetingDetail.addParticipants(builder, participantsOffset);
    ScheduledMeetingDetail.addViewerCode(builder, viewerCodeOffset);
    ScheduledMeetingDetail.addName(builder, nameOffset);
    ScheduledMeetingDetail.addMeetingId(builder, meetingId);
    ScheduledMeetingDetail.addIsPurlBased(builder, isPurlBased);
    ScheduledMeetingDetail.addIsOutlookMeeting(builder, isOutlookMeeting);
    ScheduledMeetingDetail.addExcludeAudio(builder, excludeAudio);
    ScheduledMeetingDetail.addIsDraft(builder, isDraft);
    return ScheduledMeetingDetail.endScheduledMeetingDetail(builder);
  }

  /**
   * Opens a table with 15 slots. Follow it with the add calls and close it with
   * endScheduledMeetingDetail.
   */
  public static void startScheduledMeetingDetail(FlatBufferBuilder builder) { builder.startObject(15); }
  public static void addMeetingId(FlatBufferBuilder builder, int meetingId) { builder.addInt(0, meetingId, 0); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(1, nameOffset, 0); }
  public static void addViewerCode(FlatBufferBuilder builder, int viewerCodeOffset) { builder.addOffset(2, viewerCodeOffset, 0); }
  public static void addIsDraft(FlatBufferBuilder builder, boolean isDraft) { builder.addBoolean(3, isDraft, false); }
  public static void addParticipants(FlatBufferBuilder builder, int participantsOffset) { builder.addOffset(4, participantsOffset, 0); }
  /**
   * Participant offsets are pushed last to first because the builder writes backward, so data[0]
   * becomes element 0.
   */
  public static int createParticipantsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startParticipantsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addExcludeAudio(FlatBufferBuilder builder, boolean excludeAudio) { builder.addBoolean(5, excludeAudio, false); }
  public static void addMeetingGuid(FlatBufferBuilder builder, int meetingGuidOffset) { builder.addOffset(6, meetingGuidOffset, 0); }
  /**
   * A recurrence value of 0 equals the default and is not stored; the getter returns 0 either way.
   */
  public static void addRecurrenceState(FlatBufferBuilder builder, int recurrenceState) { builder.addInt(7, recurrenceState, 0); }
  public static void addNotes(FlatBufferBuilder builder, int notesOffset) { builder.addOffset(8, notesOffset, 0); }
  public static void addTimeZone(FlatBufferBuilder builder, int timeZoneOffset) { builder.addOffset(9, timeZoneOffset, 0); }
  public static void addIsOutlookMeeting(FlatBufferBuilder builder, boolean isOutlookMeeting) { builder.addBoolean(10, isOutlookMeeting, false); }
  public static void addIsPurlBased(FlatBufferBuilder builder, boolean isPurlBased) { builder.addBoolean(11, isPurlBased, false); }
  public static void addInternationalPhoneNumberIds(FlatBufferBuilder builder, int internationalPhoneNumberIdsOffset) { builder.addOffset(12, internationalPhoneNumberIdsOffset, 0); }
  /**
   * Works like the participants vector, but values are stored inline with addInt instead of as
   * offsets.
   */
  public static int createInternationalPhoneNumberIdsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  /**
   * After this, the caller must add numElems 4-byte values in reverse order and call
   * builder.endVector() to get the vector offset.
   */
  public static void startInternationalPhoneNumberIdsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addStart(FlatBufferBuilder builder, int startOffset) { builder.addOffset(13, startOffset, 0); }
  public static void addEnd(FlatBufferBuilder builder, int endOffset) { builder.addOffset(14, endOffset, 0); }
  public static int endScheduledMeetingDetail(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset for the table at offset, completing the buffer read by
   * getRootAsScheduledMeetingDetail.
   */
  public static void finishScheduledMeetingDetailBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
