/*
 * FlatBuffers struct of four ints: component type, flags, point index and scalar index at bytes 0,
 * 4, 8 and 12.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class Component extends Struct {
  public Component __init(int _i, ByteBuffer _bb) {bb_pos = _i; bb = _bb; return this; }

  public int componentType() { return bb.getInt(bb_pos + 0); }
  public int componentFlags() { return bb.getInt(bb_pos + 4); }
  public int pointIndex() { return bb.getInt(bb_pos + 8); }
  public int scalarIndex() { return bb.getInt(bb_pos + 12); }

  public static int createComponent(FlatBufferBuilder builder, int componentType, int componentFlags, int pointIndex, int scalarIndex) {
    // Reserves 16 bytes aligned to 4 and writes the fields last to first because the builder grows
    // backwards, leaving componentType at offset 0.
    builder.prep(4, 16);
    builder.putInt(scalarIndex);
    builder.putInt(pointIndex);
    builder.putInt(componentFlags);
    builder.putInt(componentType);
    return builder.offset();
  }
}
