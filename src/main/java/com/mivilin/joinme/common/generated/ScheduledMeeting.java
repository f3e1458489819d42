/*
 * Reads and writes a FlatBuffers table for a meeting entry: an int id, name, start, end and viewer
 * code strings, and two flags. It can serve as a buffer root, read with getRootAsScheduledMeeting.
 * It is written by closing the table with endScheduledMeeting and passing that offset to
 * finishScheduledMeetingBuffer. Strings must be created in the builder before the table is
 * started.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ScheduledMeeting extends com.google.flatbuffers.Table {
  public static ScheduledMeeting getRootAsScheduledMeeting(ByteBuffer _bb) { return getRootAsScheduledMeeting(_bb, new ScheduledMeeting()); }
  /**
   * Sets little-endian order on the buffer passed in and resolves the root offset found at its
   * position.
   */
  public static ScheduledMeeting getRootAsScheduledMeeting(ByteBuffer _bb, ScheduledMeeting obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ScheduledMeeting __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Returns 0 when the id slot is missing. This also happens when 0 was written, since the builder
   * drops values equal to the default.
   */
  public int meetingId() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String name() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * Start and end come back as raw strings; no date parsing is done here.
   */
  public String start() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer startAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String end() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer endAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String viewerCode() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer viewerCodeAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public boolean isDraft() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isPurlBased() { int o = __offset(16); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createScheduledMeeting(FlatBufferBuilder builder,
      int meetingId,
      int nameOffset,
      int startOffset,
      int endOffset,
      int viewerCodeOffset,
      boolean isDraft,
      boolean isPurlBased) {
    // The 4-byte string offsets and the id go in before the two 1-byte flags so the builder can
    // pack them tightly.
    builder.startObject(7);
    ScheduledMeeting.addViewerCode(builder, viewerCodeOffset);
    ScheduledMeeting.addEnd(builder, endOffset);
    ScheduledMeeting.addStart(builder, startOffset);
    ScheduledMeeting.addName(builder, nameOffset);
    ScheduledMeeting.addMeetingId(builder, meetingId);
    ScheduledMeeting.addIsPurlBased(builder, isPurlBased);
    ScheduledMeeting.addIsDraft(builder, isDraft);
    return ScheduledMeeting.endScheduledMeeting(builder);
  }

  public static void startScheduledMeeting(FlatBufferBuilder builder) { builder.startObject(7); }
  /**
   * An id of 0 matches the default and is not stored.
   */
  public static void addMeetingId(FlatBufferBuilder builder, int meetingId) { builder.addInt(0, meetingId, 0); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(1, nameOffset, 0); }
  public static void addStart(FlatBufferBuilder builder, int startOffset) { builder.addOffset(2, startOffset, 0); }
  public static void addEnd(FlatBufferBuilder builder, int endOffset) { builder.addOffset(3, endOffset, 0); }
  public static void addViewerCode(FlatBufferBuilder builder, int viewerCodeOffset) { builder.addOffset(4, viewerCodeOffset, 0); }
  public static void addIsDraft(FlatBufferBuilder builder, boolean isDraft) { builder.addBoolean(5, isDraft, false); }
  public static void addIsPurlBased(FlatBufferBuilder builder, boolean isPurlBased) { builder.addBoolean(6, isPurlBased, false); }
  public static int endScheduledMeeting(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset in front of the table at offset, completing the buffer that
   * getRootAsScheduledMeeting later reads.
   */
  public static void finishScheduledMeetingBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
