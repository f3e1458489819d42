/*
 * Reads and writes a FlatBuffers table of thirteen fields: a nested SessionDesc table, a vector of
 * Feature tables, six strings, four ints and one boolean. Readers wrap a little-endian ByteBuffer
 * through getRootAsSession or __init and resolve each field lazily from its vtable slot, returning
 * null, 0 or false when the slot is absent. Writers first build every string, vector and nested
 * table, then call createSession or the add methods between startSession and endSession;
 * endSession returns the table's offset inside the builder.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class Session extends Table {
  public static Session getRootAsSession(ByteBuffer _bb) { return getRootAsSession(_bb, new Session()); }
  /**
   * Switches the caller's buffer to little-endian, which also affects its later reads. It then
   * reads the 4-byte root offset at the current position and adds that position to find the table
   * start, without advancing the position.
   */
  public static Session getRootAsSession(ByteBuffer _bb, Session obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Session __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public SessionDesc sessionDesc() { return sessionDesc(new SessionDesc()); }
  /**
   * Field index i maps to vtable offset 4 + 2 * i, so index 0 is read at 4. A zero from __offset
   * means the field was never written and gives null; otherwise __indirect follows the stored
   * relative offset, and obj is re-pointed and returned so one instance can be reused.
   */
  public SessionDesc sessionDesc(SessionDesc obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public Feature featureSet(int j) { return featureSet(new Feature(), j); }
  /**
   * Each element is a 4-byte offset, so element j sits at the vector start plus j * 4 and is
   * dereferenced with __indirect. j is not checked and must stay within 0 to featureSetLength() -
   * 1.
   */
  public Feature featureSet(Feature obj, int j) { int o = __offset(6); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Gives 0 rather than failing when the vector is absent, so a loop bounded by it simply does
   * nothing.
   */
  public int featureSetLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public String clientUrl() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer clientUrlAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String sessionId() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer sessionIdAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String personalBackgroundUri() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer personalBackgroundUriAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String watermarkUri() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer watermarkUriAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public String watermarkLink() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer watermarkLinkAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  /**
   * Index 7 gives vtable offset 4 + 2 * 7 = 18. The builder omits ints equal to the default 0, so
   * a stored 0 and a missing field both read back as 0.
   */
  public int sessionStatus() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int meetingSizeLimit() { int o = __offset(20); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String meetingEndUri() { int o = __offset(22); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer meetingEndUriAsByteBuffer() { return __vector_as_bytebuffer(22, 1); }
  public int mediaSessionSizeLimit() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int subscriptionType() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * The flag is one byte: any nonzero value reads as true, and an absent field reads as false.
   */
  public boolean isHardTrial() { int o = __offset(28); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createSession(FlatBufferBuilder builder,
      int session_descOffset,
      int feature_setOffset,
      int client_urlOffset,
      int session_idOffset,
      int personal_background_uriOffset,
      int watermark_uriOffset,
      int watermark_linkOffset,
      int session_status,
      int meeting_size_limit,
      int meeting_end_uriOffset,
      int media_session_size_limit,
      int subscription_type,
      boolean is_hard_trial) {
    // The 4-byte offsets and ints go in before the one-byte boolean, which keeps alignment padding
    // low in the back-to-front builder. Passing 0 for an offset or int, or false for the flag,
    // leaves that field out.
    builder.startObject(13);
    Session.addSubscriptionType(builder, subscription_type);
    Session.addMediaSessionSizeLimit(builder, media_session_size_limit);
    Session.addMeetingEndUri(builder, meeting_end_uriOffset);
    Session.addMeetingSizeLimit(builder, meeting_size_limit);
    Session.addSessionStatus(builder, session_status);
    Session.addWatermarkLink(builder, watermark_linkOffset);
    Session.addWatermarkUri(builder, watermark_uriOffset);
    Session.addPersonalBackgroundUri(builder, personal_background_uriOffset);
    Session.addSessionId(builder, session_idOffset);
    Session.addClientUrl(builder, client_urlOffset);
    Session.addFeatureSet(builder, feature_setOffset);
    Session.addSessionDesc(builder, session_descOffset);
    Session.addIsHardTrial(builder, is_hard_trial);
    return Session.endSession(builder);
  }

  public static void startSession(FlatBufferBuilder builder) { builder.startObject(13); }
  public static void addSessionDesc(FlatBufferBuilder builder, int sessionDescOffset) { builder.addOffset(0, sessionDescOffset, 0); }
  public static void addFeatureSet(FlatBufferBuilder builder, int featureSetOffset) { builder.addOffset(1, featureSetOffset, 0); }
  public static int createFeatureSetVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFeatureSetVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addClientUrl(FlatBufferBuilder builder, int clientUrlOffset) { builder.addOffset(2, clientUrlOffset, 0); }
  public static void addSessionId(FlatBufferBuilder builder, int sessionIdOffset) { builder.addOffset(3, sessionIdOffset, 0); }
  public static void addPersonalBackgroundUri(FlatBufferBuilder builder, int personalBackgroundUriOffset) { builder.addOffset(4, personalBackgroundUriOffset, 0); }
  public static void addWatermarkUri(FlatBufferBuilder builder, int watermarkUriOffset) { builder.addOffset(5, watermarkUriOffset, 0); }
  public static void addWatermarkLink(FlatBufferBuilder builder, int watermarkLinkOffset) { builder.addOffset(6, watermarkLinkOffset, 0); }
  public static void addSessionStatus(FlatBufferBuilder builder, int sessionStatus) { builder.addInt(7, sessionStatus, 0); }
  public static void addMeetingSizeLimit(FlatBufferBuilder builder, int meetingSizeLimit) { builder.addInt(8, meetingSizeLimit, 0); }
  public static void addMeetingEndUri(FlatBufferBuilder builder, int meetingEndUriOffset) { builder.addOffset(9, meetingEndUriOffset, 0); }
  public static void addMediaSessionSizeLimit(FlatBufferBuilder builder, int mediaSessionSizeLimit) { builder.addInt(10, mediaSessionSizeLimit, 0); }
  public static void addSubscriptionType(FlatBufferBuilder builder, int subscriptionType) { builder.addInt(11, subscriptionType, 0); }
  public static void addIsHardTrial(FlatBufferBuilder builder, boolean isHardTrial) { builder.addBoolean(12, isHardTrial, false); }
  public static int endSession(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
