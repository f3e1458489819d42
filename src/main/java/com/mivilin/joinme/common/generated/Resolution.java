package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class Resolution extends Struct {
  public Resolution __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public int width() { return bb.getInt(bb_pos + 0); }
  public int height() { return bb.getInt(bb_pos + 4); }

  /**
   * height is written before width because the buffer fills back to front. The 8 matches the two
   * 4-byte ints read at offsets 0 and 4.
   */
  public static int createResolution(FlatBufferBuilder builder, int width, int height) {
    builder.prep(4, 8);
    builder.putInt(height);
    builder.putInt(width);
    return builder.offset();
  }
}
