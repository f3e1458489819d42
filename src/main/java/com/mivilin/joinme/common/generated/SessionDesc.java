/*
 * Reads and writes a FlatBuffers table of fifteen fields: one boolean, four ints, nine strings and
 * a nested LaunchOptions table. Readers start at getRootAsSessionDesc and resolve each field
 * lazily from its vtable slot, returning null, 0 or false for missing ones. Writers create every
 * string and the LaunchOptions table first. They then add fields between startSessionDesc and
 * endSessionDesc or through createSessionDesc, and can seal the buffer with
 * finishSessionDescBuffer so getRootAsSessionDesc can locate the root.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class SessionDesc extends Table {
  public static SessionDesc getRootAsSessionDesc(ByteBuffer _bb) { return getRootAsSessionDesc(_bb, new SessionDesc()); }
  /**
   * Sets the caller's buffer to little-endian and adds the root offset read at the current
   * position to that position. For example, position 0 holding 12 puts the table at 12.
   */
  public static SessionDesc getRootAsSessionDesc(ByteBuffer _bb, SessionDesc obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public SessionDesc __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Slot 0 sits at vtable offset 4. A single nonzero byte means true, and a missing field means
   * false.
   */
  public boolean startNewMeeting() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public int sessionType() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String viewerCode() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer viewerCodeAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String viewerCodeId() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer viewerCodeIdAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String clientTicket() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer clientTicketAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String personalUrl() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer personalUrlAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public int personalUrlId() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String meetingName() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer meetingNameAsByteBuffer() { return __vector_as_bytebuffer(18, 1); }
  public int meetingId() { int o = __offset(20); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String conferenceAccessCode() { int o = __offset(22); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer conferenceAccessCodeAsByteBuffer() { return __vector_as_bytebuffer(22, 1); }
  public String phoneNumber() { int o = __offset(24); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer phoneNumberAsByteBuffer() { return __vector_as_bytebuffer(24, 1); }
  /**
   * Returned as text exactly as stored; no date parsing happens here.
   */
  public String startTime() { int o = __offset(26); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer startTimeAsByteBuffer() { return __vector_as_bytebuffer(26, 1); }
  public String endTime() { int o = __offset(28); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer endTimeAsByteBuffer() { return __vector_as_bytebuffer(28, 1); }
  public int startMode() { int o = __offset(30); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public LaunchOptions launchOptions() { return launchOptions(new LaunchOptions()); }
  /**
   * Index 14 maps to vtable offset 4 + 2 * 14 = 32. The stored relative offset is followed with
   * __indirect before obj is pointed at the LaunchOptions table, and null comes back when no
   * options were written.
   */
  public LaunchOptions launchOptions(LaunchOptions obj) { int o = __offset(32); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createSessionDesc(FlatBufferBuilder builder,
      boolean start_new_meeting,
      int session_type,
      int viewer_codeOffset,
      int viewer_code_idOffset,
      int client_ticketOffset,
      int personal_urlOffset,
      int personal_url_id,
      int meeting_nameOffset,
      int meeting_id,
      int conference_access_codeOffset,
      int phone_numberOffset,
      int start_timeOffset,
      int end_timeOffset,
      int start_mode,
      int launch_optionsOffset) {
    // The 4-byte fields are added from index 14 down to 1 and the one-byte start_new_meeting last,
    // so larger values stay aligned with little padding. A 0 for any offset or int argument, or
    // false for the flag, leaves that field out.
    builder.startObject(15);
    SessionDesc.addLaunchOptions(builder, launch_optionsOffset);
    SessionDesc.addStartMode(builder, start_mode);
    SessionDesc.addEndTime(builder, end_timeOffset);
    SessionDesc.addStartTime(builder, start_timeOffset);
    SessionDesc.addPhoneNumber(builder, phone_numberOffset);
    SessionDesc.addConferenceAccessCode(builder, conference_access_codeOffset);
    SessionDesc.addMeetingId(builder, meeting_id);
    SessionDesc.addMeetingName(builder, meeting_nameOffset);
    SessionDesc.addPersonalUrlId(builder, personal_url_id);
    SessionDesc.addPersonalUrl(builder, personal_urlOffset);
    SessionDesc.addClientTicket(builder, client_ticketOffset);
    SessionDesc.addViewerCodeId(builder, viewer_code_idOffset);
    SessionDesc.addViewerCode(builder, viewer_codeOffset);
    SessionDesc.addSessionType(builder, session_type);
    SessionDesc.addStartNewMeeting(builder, start_new_meeting);
    return SessionDesc.endSessionDesc(builder);
  }

  public static void startSessionDesc(FlatBufferBuilder builder) { builder.startObject(15); }
  /**
   * The default is false, so only true is physically written.
   */
  public static void addStartNewMeeting(FlatBufferBuilder builder, boolean startNewMeeting) { builder.addBoolean(0, startNewMeeting, false); }
  public static void addSessionType(FlatBufferBuilder builder, int sessionType) { builder.addInt(1, sessionType, 0); }
  public static void addViewerCode(FlatBufferBuilder builder, int viewerCodeOffset) { builder.addOffset(2, viewerCodeOffset, 0); }
  public static void addViewerCodeId(FlatBufferBuilder builder, int viewerCodeIdOffset) { builder.addOffset(3, viewerCodeIdOffset, 0); }
  public static void addClientTicket(FlatBufferBuilder builder, int clientTicketOffset) { builder.addOffset(4, clientTicketOffset, 0); }
  public static void addPersonalUrl(FlatBufferBuilder builder, int personalUrlOffset) { builder.addOffset(5, personalUrlOffset, 0); }
  public static void addPersonalUrlId(FlatBufferBuilder builder, int personalUrlId) { builder.addInt(6, personalUrlId, 0); }
  public static void addMeetingName(FlatBufferBuilder builder, int meetingNameOffset) { builder.addOffset(7, meetingNameOffset, 0); }
  /**
   * A meeting_id of 0 is dropped because it equals the default, and it reads back as 0 either way.
   */
  public static void addMeetingId(FlatBufferBuilder builder, int meetingId) { builder.addInt(8, meetingId, 0); }
  public static void addConferenceAccessCode(FlatBufferBuilder builder, int conferenceAccessCodeOffset) { builder.addOffset(9, conferenceAccessCodeOffset, 0); }
  public static void addPhoneNumber(FlatBufferBuilder builder, int phoneNumberOffset) { builder.addOffset(10, phoneNumberOffset, 0); }
  public static void addStartTime(FlatBufferBuilder builder, int startTimeOffset) { builder.addOffset(11, startTimeOffset, 0); }
  public static void addEndTime(FlatBufferBuilder builder, int endTimeOffset) { builder.addOffset(12, endTimeOffset, 0); }
  public static void addStartMode(FlatBufferBuilder builder, int startMode) { builder.addInt(13, startMode, 0); }
  /**
   * The LaunchOptions table must already be finished in this builder, because the builder allows
   * only one open table at a time.
   */
  public static void addLaunchOptions(FlatBufferBuilder builder, int launchOptionsOffset) { builder.addOffset(14, launchOptionsOffset, 0); }
  public static int endSessionDesc(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Prepends an aligned root offset pointing at offset, so getRootAsSessionDesc, reading at the
   * buffer's position, lands on this table.
   */
  public static void finishSessionDescBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
