package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class Rect extends Struct {
  public Rect __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public float x() { return bb.getFloat(bb_pos + 0); }
  public float y() { return bb.getFloat(bb_pos + 4); }
  public float width() { return bb.getFloat(bb_pos + 8); }
  public float height() { return bb.getFloat(bb_pos + 12); }

  /**
   * Written height first because the buffer fills back to front. This gives x at 0, y at 4, width
   * at 8 and height at 12, as the getters read them. The 4 and 16 match the float size and the
   * total span.
   */
  public static int createRect(FlatBufferBuilder builder, float x, float y, float width, float height) {
    builder.prep(4, 16);
    builder.putFloat(height);
    builder.putFloat(width);
    builder.putFloat(y);
    builder.putFloat(x);
    return builder.offset();
  }
}
