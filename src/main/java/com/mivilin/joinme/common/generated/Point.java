/*
 * Inline 16-byte FlatBuffers struct of two longs, x at byte 0 and y at byte 8.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class Point extends Struct {
  public Point __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public long x() { return bb.getLong(bb_pos + 0); }
  public long y() { return bb.getLong(bb_pos + 8); }

  public static int createPoint(FlatBufferBuilder builder, long x, long y) {
    builder.prep(8, 16);
    // The builder grows downward, so y goes in first and ends up after x.
    builder.putLong(y);
    builder.putLong(x);
    return builder.offset();
  }
}
