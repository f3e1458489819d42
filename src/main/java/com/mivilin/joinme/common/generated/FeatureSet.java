/*
 * Has the same layout as Feature: a required string key in slot 0 and a boolean value in slot 1. A
 * table written by either class therefore reads the same through the other. FAccount reads its
 * featureSet elements as Feature, not through this class.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FeatureSet extends Table {
  public static FeatureSet getRootAsFeatureSet(ByteBuffer _bb) { return getRootAsFeatureSet(_bb, new FeatureSet()); }
  public static FeatureSet getRootAsFeatureSet(ByteBuffer _bb, FeatureSet obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public FeatureSet __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public boolean value() { int o = __offset(6); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }

  public static int createFeatureSet(FlatBufferBuilder builder,
      int keyOffset,
      boolean value) {
    // The key offset goes in before the one-byte value to keep alignment. The key must be a string
    // already created on this builder, because endFeatureSet requires it.
    builder.startObject(2);
    FeatureSet.addKey(builder, keyOffset);
    FeatureSet.addValue(builder, value);
    return FeatureSet.endFeatureSet(builder);
  }

  public static void startFeatureSet(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, boolean value) { builder.addBoolean(1, value, false); }
  public static int endFeatureSet(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // Makes the same check as Feature: vtable offset 4 is the key, and ending the table without it
    // throws.
    builder.required(o, 4);  // key
    return o;
  }
}
