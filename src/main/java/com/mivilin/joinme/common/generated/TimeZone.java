/*
 * Reads and writes a FlatBuffers table holding an int zone id and two strings. A reader rooted
 * with getRootAsTimeZone resolves each field on demand and gives 0 or null when a field is absent.
 * A writer creates both strings first, then adds fields through createTimeZone or between
 * startTimeZone and endTimeZone.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class TimeZone extends Table {
  public static TimeZone getRootAsTimeZone(ByteBuffer _bb) { return getRootAsTimeZone(_bb, new TimeZone()); }
  public static TimeZone getRootAsTimeZone(ByteBuffer _bb, TimeZone obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public TimeZone __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public int timeZoneId() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String ianaTimeZoneId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ianaTimeZoneIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * This name() reads field index 2 at vtable offset 4 + 2 * 2 = 8 and decodes it as a UTF-8
   * string.
   */
  public String name() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }

  public static int createTimeZone(FlatBufferBuilder builder,
      int time_zone_id,
      int iana_time_zone_idOffset,
      int nameOffset) {
    // All three fields are 4 bytes, so they are added from index 2 down to 0. A 0 id or offset is
    // left out and reads back as 0 or null.
    builder.startObject(3);
    TimeZone.addName(builder, nameOffset);
    TimeZone.addIanaTimeZoneId(builder, iana_time_zone_idOffset);
    TimeZone.addTimeZoneId(builder, time_zone_id);
    return TimeZone.endTimeZone(builder);
  }

  public static void startTimeZone(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addTimeZoneId(FlatBufferBuilder builder, int timeZoneId) { builder.addInt(0, timeZoneId, 0); }
  public static void addIanaTimeZoneId(FlatBufferBuilder builder, int ianaTimeZoneIdOffset) { builder.addOffset(1, ianaTimeZoneIdOffset, 0); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(2, nameOffset, 0); }
  public static int endTimeZone(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
