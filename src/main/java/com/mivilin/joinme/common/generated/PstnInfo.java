/*
 * Reads and writes a FlatBuffers table of conference dial-in data: four strings, a flag, a vector
 * of IntlPhoneNumber tables and one IntlPhoneNumber table. Getters look each slot up in the vtable
 * and yield null, false or length 0 for fields never written. Writers build the strings, the child
 * tables and the vector before startPstnInfo or createPstnInfo, then add fields and close with
 * endPstnInfo.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PstnInfo extends com.google.flatbuffers.Table {
  public static PstnInfo getRootAsPstnInfo(ByteBuffer _bb) { return getRootAsPstnInfo(_bb, new PstnInfo()); }
  /**
   * Switches the caller's buffer to little-endian, then adds the root offset stored at the current
   * position to that position to locate the table.
   */
  public static PstnInfo getRootAsPstnInfo(ByteBuffer _bb, PstnInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public PstnInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable offset 4 is slot 0 and each later slot is 2 bytes further on, so slot 3 sits at 10. The
   * string is decoded again on each call.
   */
  public String conferencePhoneNumber() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Gives the raw UTF-8 bytes of the same string without decoding, or null when the field is
   * absent.
   */
  public ByteBuffer conferencePhoneNumberAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String conferenceAccessCode() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer conferenceAccessCodeAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String conferenceOrganizerCode() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer conferenceOrganizerCodeAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String conferenceModeratorPin() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer conferenceModeratorPinAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public boolean useOwnConferenceLine() { int o = __offset(12); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public IntlPhoneNumber intlPhoneNumberList(int j) { return intlPhoneNumberList(new IntlPhoneNumber(), j); }
  /**
   * Entry j is the 4-byte offset at position j of the vector, followed to its table. Keep j below
   * intlPhoneNumberListLength().
   */
  public IntlPhoneNumber intlPhoneNumberList(IntlPhoneNumber obj, int j) { int o = __offset(14); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int intlPhoneNumberListLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
  public IntlPhoneNumber defaultIntlPhoneNumber() { return defaultIntlPhoneNumber(new IntlPhoneNumber()); }
  /**
   * A single child table: the stored relative offset is followed to it, or null is returned when
   * the field is unset.
   */
  public IntlPhoneNumber defaultIntlPhoneNumber(IntlPhoneNumber obj) { int o = __offset(16); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createPstnInfo(FlatBufferBuilder builder,
      int conferencePhoneNumberOffset,
      int conferenceAccessCodeOffset,
      int conferenceOrganizerCodeOffset,
      int conferenceModeratorPinOffset,
      boolean useOwnConferenceLine,
      int intlPhoneNumberListOffset,
      int defaultIntlPhoneNumberOffset) {
    // The 4-byte offset fields are added before the 1-byte flag so the builder can pack them with
    // less padding. Any offset passed as 0 equals the default and is left out, so its getter later
    // returns null.
    builder.startObject(7);
    PstnInfo.addDefaultIntlPhoneNumber(builder, defaultIntlPhoneNumberOffset);
    PstnInfo.addIntlPhoneNumberList(builder, intlPhoneNumberListOffset);
    PstnInfo.addConferenceModeratorPin(builder, conferenceModeratorPinOffset);
    PstnInfo.addConferenceOrganizerCode(builder, conferenceOrganizerCodeOffset);
    PstnInfo.addConferenceAccessCode(builder, conferenceAccessCodeOffset);
    PstnInfo.addConferencePhoneNumber(builder, conferencePhoneNumberOffset);
    PstnInfo.addUseOwnConferenceLine(builder, useOwnConferenceLine);
    return PstnInfo.endPstnInfo(builder);
  }

  public static void startPstnInfo(FlatBufferBuilder builder) { builder.startObject(7); }
  public static void addConferencePhoneNumber(FlatBufferBuilder builder, int conferencePhoneNumberOffset) { builder.addOffset(0, conferencePhoneNumberOffset, 0); }
  public static void addConferenceAccessCode(FlatBufferBuilder builder, int conferenceAccessCodeOffset) { builder.addOffset(1, conferenceAccessCodeOffset, 0); }
  public static void addConferenceOrganizerCode(FlatBufferBuilder builder, int conferenceOrganizerCodeOffset) { builder.addOffset(2, conferenceOrganizerCodeOffset, 0); }
  public static void addConferenceModeratorPin(FlatBufferBuilder builder, int conferenceModeratorPinOffset) { builder.addOffset(3, conferenceModeratorPinOffset, 0); }
  /**
   * False matches the default, so it is not stored, and the reader falls back to false.
   */
  public static void addUseOwnConferenceLine(FlatBufferBuilder builder, boolean useOwnConferenceLine) { builder.addBoolean(4, useOwnConferenceLine, false); }
  public static void addIntlPhoneNumberList(FlatBufferBuilder builder, int intlPhoneNumberListOffset) { builder.addOffset(5, intlPhoneNumberListOffset, 0); }
  /**
   * Offsets are added last to first since the builder fills backward, so data[0] reads as entry 0.
   */
  public static int createIntlPhoneNumberListVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startIntlPhoneNumberListVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addDefaultIntlPhoneNumber(FlatBufferBuilder builder, int defaultIntlPhoneNumberOffset) { builder.addOffset(6, defaultIntlPhoneNumberOffset, 0); }
  public static int endPstnInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
