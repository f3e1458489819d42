/*
 * FlatBuffers table for an RGBA color with one byte per channel. It is written by createColor or
 * by start, add and end calls, and read back as ints from 0 to 255.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Color extends Table {
  public static Color getRootAsColor(ByteBuffer _bb) { return getRootAsColor(_bb, new Color()); }
  public static Color getRootAsColor(ByteBuffer _bb, Color obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Color __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Masking with 0xFF undoes the byte's sign extension, so a stored 200 reads as 200, not -56.
   */
  public int red() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0; }
  public int green() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0; }
  public int blue() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0; }
  public int alpha() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0; }

  public static int createColor(FlatBufferBuilder builder,
      int red,
      int green,
      int blue,
      int alpha) {
    // Channels are added from alpha back to red, the reverse of their field indexes; each add
    // writes its own slot, so the stored values do not depend on this order.
    builder.startObject(4);
    Color.addAlpha(builder, alpha);
    Color.addBlue(builder, blue);
    Color.addGreen(builder, green);
    Color.addRed(builder, red);
    return Color.endColor(builder);
  }

  public static void startColor(FlatBufferBuilder builder) { builder.startObject(4); }
  /**
   * Only the low 8 bits are kept, so 256 stores as 0 and -1 as 255. A channel equal to 0 is
   * skipped by the builder and read back as 0 from the missing slot.
   */
  public static void addRed(FlatBufferBuilder builder, int red) { builder.addByte(0, (byte)(red & 0xFF), 0); }
  public static void addGreen(FlatBufferBuilder builder, int green) { builder.addByte(1, (byte)(green & 0xFF), 0); }
  public static void addBlue(FlatBufferBuilder builder, int blue) { builder.addByte(2, (byte)(blue & 0xFF), 0); }
  public static void addAlpha(FlatBufferBuilder builder, int alpha) { builder.addByte(3, (byte)(alpha & 0xFF), 0); }
  public static int endColor(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
