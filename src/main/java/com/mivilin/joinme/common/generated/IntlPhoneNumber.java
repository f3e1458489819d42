/*
 * Reads and writes a FlatBuffers table holding five string fields and one int id. Readers wrap a
 * buffer with getRootAsIntlPhoneNumber and look up each field in the table's vtable, getting null
 * or 0 for anything not stored. Writers must create every string in the builder first. They then
 * call createIntlPhoneNumber, or startIntlPhoneNumber, the add methods and endIntlPhoneNumber,
 * because strings cannot be written while a table is open.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class IntlPhoneNumber extends Table {
  public static IntlPhoneNumber getRootAsIntlPhoneNumber(ByteBuffer _bb) { return getRootAsIntlPhoneNumber(_bb, new IntlPhoneNumber()); }
  /**
   * Forces little-endian order on the caller's buffer, then reads the root offset at the current
   * position and adds that position to find the table. For example, a buffer at position 0 whose
   * first int is 12 puts the table at byte 12. Passing obj lets callers reuse one instance across
   * reads instead of allocating.
   */
  public static IntlPhoneNumber getRootAsIntlPhoneNumber(ByteBuffer _bb, IntlPhoneNumber obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public IntlPhoneNumber __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable offset 4 is field slot 0. __offset yields 0 when the field was not stored, so null
   * means no city was written, not an empty string.
   */
  public String city() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Exposes city's raw UTF-8 bytes without decoding them into a String; the element size is 1
   * because strings are byte vectors.
   */
  public ByteBuffer cityAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String phoneNumber() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer phoneNumberAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String countryCode() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer countryCodeAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String countryFullName() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer countryFullNameAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String region() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer regionAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  /**
   * An absent id reads as 0, and addId skips a 0 because it equals the default, so a stored 0 and
   * an omitted id look the same.
   */
  public int id() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  /**
   * Each offset argument must come from a string already created in this builder. An offset of 0
   * equals the default, so that field is skipped and later reads return null. Returns the table
   * offset for builder.finish or a parent table.
   */
  public static int createIntlPhoneNumber(FlatBufferBuilder builder,
      int cityOffset,
      int phoneNumberOffset,
      int countryCodeOffset,
      int countryFullNameOffset,
      int regionOffset,
      int id) {
    builder.startObject(6);
    IntlPhoneNumber.addId(builder, id);
    IntlPhoneNumber.addRegion(builder, regionOffset);
    IntlPhoneNumber.addCountryFullName(builder, countryFullNameOffset);
    IntlPhoneNumber.addCountryCode(builder, countryCodeOffset);
    IntlPhoneNumber.addPhoneNumber(builder, phoneNumberOffset);
    IntlPhoneNumber.addCity(builder, cityOffset);
    return IntlPhoneNumber.endIntlPhoneNumber(builder);
  }

  /**
   * Reserves vtable slots 0 to 5 used by the add methods. Any subset of them may be called in any
   * order before endIntlPhoneNumber.
   */
  public static void startIntlPhoneNumber(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addCity(FlatBufferBuilder builder, int cityOffset) { builder.addOffset(0, cityOffset, 0); }
  public static void addPhoneNumber(FlatBufferBuilder builder, int phoneNumberOffset) { builder.addOffset(1, phoneNumberOffset, 0); }
  public static void addCountryCode(FlatBufferBuilder builder, int countryCodeOffset) { builder.addOffset(2, countryCodeOffset, 0); }
  public static void addCountryFullName(FlatBufferBuilder builder, int countryFullNameOffset) { builder.addOffset(3, countryFullNameOffset, 0); }
  public static void addRegion(FlatBufferBuilder builder, int regionOffset) { builder.addOffset(4, regionOffset, 0); }
  public static void addId(FlatBufferBuilder builder, int id) { builder.addInt(5, id, 0); }
  public static int endIntlPhoneNumber(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
