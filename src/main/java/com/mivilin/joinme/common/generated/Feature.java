/*
 * Reads and writes one key and boolean pair; FAccount stores a vector of these as its feature set.
 * The key must be created as a string on the builder before startFeature, and endFeature rejects a
 * table without it.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Feature extends Table {
  public static Feature getRootAsFeature(ByteBuffer _bb) { return getRootAsFeature(_bb, new Feature()); }
  public static Feature getRootAsFeature(ByteBuffer _bb, Feature obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Feature __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public boolean value() { int o = __offset(6); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }

  public static int createFeature(FlatBufferBuilder builder,
      int keyOffset,
      boolean value) {
    builder.startObject(2);
    Feature.addKey(builder, keyOffset);
    Feature.addValue(builder, value);
    return Feature.endFeature(builder);
  }

  public static void startFeature(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, boolean value) { builder.addBoolean(1, value, false); }
  public static int endFeature(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // The key is slot 0, at vtable offset 4. required throws if the key was not added, so a
    // Feature never ends without a key.
    builder.required(o, 4);  // key
    return o;
  }
}
