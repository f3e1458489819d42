/*
 * Reads and writes one cursor record in a FlatBuffers buffer: three 32-bit integers and two byte
 * vectors of PNG data. To write one, create both byte vectors on the builder first, then add the
 * fields between startCursorShape and endCursorShape. To read one, wrap an existing buffer at the
 * table's position and look up each field through its vtable; absent fields read as 0 or null.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CursorShape extends Table {
  public static CursorShape getRootAsCursorShape(ByteBuffer _bb) { return getRootAsCursorShape(_bb, new CursorShape()); }
  /**
   * Switches the caller's buffer to little-endian order, then adds the root offset stored at the
   * current position to that position. For example, a buffer at position 0 whose first int is 12
   * puts the table at byte 12.
   */
  public static CursorShape getRootAsCursorShape(ByteBuffer _bb, CursorShape obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CursorShape __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * A field's vtable offset is 4 plus twice its slot, so version is slot 0 at 4 and pngMask is
   * slot 4 at 12. A field left out when writing reads back as 0.
   */
  public int version() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int x() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int y() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Masks the signed byte to the range 0..255. j is not checked, so callers must keep it below
   * pngBitmapLength().
   */
  public int pngBitmap(int j) { int o = __offset(10); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pngBitmapLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer pngBitmapAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public int pngMask(int j) { int o = __offset(12); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pngMaskLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer pngMaskAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }

  public static int createCursorShape(FlatBufferBuilder builder,
      int version,
      int x,
      int y,
      int pngBitmapOffset,
      int pngMaskOffset) {
    // Fields are added from the last slot to the first. All five values are four bytes wide, so no
    // padding goes between them. Both offsets must come from vectors already ended on this
    // builder.
    builder.startObject(5);
    CursorShape.addPngMask(builder, pngMaskOffset);
    CursorShape.addPngBitmap(builder, pngBitmapOffset);
    CursorShape.addY(builder, y);
    CursorShape.addX(builder, x);
    CursorShape.addVersion(builder, version);
    return CursorShape.endCursorShape(builder);
  }

  public static void startCursorShape(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addVersion(FlatBufferBuilder builder, int version) { builder.addInt(0, version, 0); }
  public static void addX(FlatBufferBuilder builder, int x) { builder.addInt(1, x, 0); }
  public static void addY(FlatBufferBuilder builder, int y) { builder.addInt(2, y, 0); }
  public static void addPngBitmap(FlatBufferBuilder builder, int pngBitmapOffset) { builder.addOffset(3, pngBitmapOffset, 0); }
  /**
   * The builder fills its buffer from the end backwards, so bytes are pushed last-first. That
   * leaves data[0] at the start of the vector.
   */
  public static int createPngBitmapVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static void startPngBitmapVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addPngMask(FlatBufferBuilder builder, int pngMaskOffset) { builder.addOffset(4, pngMaskOffset, 0); }
  public static int createPngMaskVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static void startPngMaskVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static int endCursorShape(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
