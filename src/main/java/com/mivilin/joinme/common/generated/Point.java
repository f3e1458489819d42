package com.mivilin.joinme.common.generated;

import com.mivilin.joinme.FlatBufferBuilder;
import com.mivilin.joinme.Struct;

import java.nio.ByteBuffer;

public final class Point extends Struct {
  public Point __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public long x() { return bb.getLong(bb_pos + 0); }
  public long y() { return bb.getLong(bb_pos + 8); }

  /**
   * y is written before x because the buffer fills back to front. Swapping these calls swaps what
   * x() and y() return.
   */
  public static int createPoint(FlatBufferBuilder builder, long x, long y) {
    builder.z(8, 16);
    builder.F(y);
    builder.F(x);
    return builder.x();
  }
}
