/*
 * Reads and writes a FlatBuffers table of five fields: a nested PstnInfo table, three strings and
 * one boolean flag. A reader rooted with getRootAsSessionAudioParameters resolves each field on
 * demand and gives null or false for absent ones. A writer builds the strings and the PstnInfo
 * table first, then adds fields between startSessionAudioParameters and endSessionAudioParameters
 * or in one createSessionAudioParameters call.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class SessionAudioParameters extends Table {
  public static SessionAudioParameters getRootAsSessionAudioParameters(ByteBuffer _bb) { return getRootAsSessionAudioParameters(_bb, new SessionAudioParameters()); }
  public static SessionAudioParameters getRootAsSessionAudioParameters(ByteBuffer _bb, SessionAudioParameters obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public SessionAudioParameters __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public PstnInfo pstnInfo() { return pstnInfo(new PstnInfo()); }
  /**
   * Slot index 0 reads at vtable offset 4. The stored value is a relative offset, so __indirect
   * resolves it before obj is pointed at the PstnInfo table.
   */
  public PstnInfo pstnInfo(PstnInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public String voIPpModeratorSip() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer voIPpModeratorSipAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String voIPRegularSip() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer voIPRegularSipAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String voIPWebrtcEndpoint() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer voIPWebrtcEndpointAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  /**
   * Index 4 gives vtable offset 4 + 2 * 4 = 12, and any nonzero byte reads as true.
   */
  public boolean isConferenceRunning() { int o = __offset(12); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createSessionAudioParameters(FlatBufferBuilder builder,
      int pstn_infoOffset,
      int voipp_moderator_sipOffset,
      int voip_regular_sipOffset,
      int voip_webrtc_endpointOffset,
      boolean is_conference_running) {
    // The four 4-byte offsets are added before the one-byte boolean to limit alignment padding. A
    // 0 offset leaves that string or table out.
    builder.startObject(5);
    SessionAudioParameters.addVoIPWebrtcEndpoint(builder, voip_webrtc_endpointOffset);
    SessionAudioParameters.addVoIPRegularSip(builder, voip_regular_sipOffset);
    SessionAudioParameters.addVoIPpModeratorSip(builder, voipp_moderator_sipOffset);
    SessionAudioParameters.addPstnInfo(builder, pstn_infoOffset);
    SessionAudioParameters.addIsConferenceRunning(builder, is_conference_running);
    return SessionAudioParameters.endSessionAudioParameters(builder);
  }

  public static void startSessionAudioParameters(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addPstnInfo(FlatBufferBuilder builder, int pstnInfoOffset) { builder.addOffset(0, pstnInfoOffset, 0); }
  public static void addVoIPpModeratorSip(FlatBufferBuilder builder, int voIPpModeratorSipOffset) { builder.addOffset(1, voIPpModeratorSipOffset, 0); }
  public static void addVoIPRegularSip(FlatBufferBuilder builder, int voIPRegularSipOffset) { builder.addOffset(2, voIPRegularSipOffset, 0); }
  public static void addVoIPWebrtcEndpoint(FlatBufferBuilder builder, int voIPWebrtcEndpointOffset) { builder.addOffset(3, voIPWebrtcEndpointOffset, 0); }
  /**
   * Because false is the default, the builder writes nothing for false. Readers then see an absent
   * field, which also yields false.
   */
  public static void addIsConferenceRunning(FlatBufferBuilder builder, boolean isConferenceRunning) { builder.addBoolean(4, isConferenceRunning, false); }
  public static int endSessionAudioParameters(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
