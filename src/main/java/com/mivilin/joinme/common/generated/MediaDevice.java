/*
 * Reads and writes a FlatBuffers table describing a device: a name string, an id string and a
 * vector of Resolution structs. Readers reach each Resolution in place inside the vector by index.
 * To build one, create both strings and the resolution vector first, then call createMediaDevice,
 * or startMediaDevice, the add methods and endMediaDevice.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MediaDevice extends Table {
  public static MediaDevice getRootAsMediaDevice(ByteBuffer _bb) { return getRootAsMediaDevice(_bb, new MediaDevice()); }
  public static MediaDevice getRootAsMediaDevice(ByteBuffer _bb, MediaDevice obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public MediaDevice __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String deviceId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer deviceIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public Resolution supportedResolutions(int j) { return supportedResolutions(new Resolution(), j); }
  /**
   * Element j sits at the vector start plus j times 8, the struct size. j is not checked here, so
   * callers keep it below supportedResolutionsLength. Returns null when the vector is absent.
   */
  public Resolution supportedResolutions(Resolution obj, int j) { int o = __offset(8); return o != 0 ? obj.__init(__vector(o) + j * 8, bb) : null; }
  /**
   * Returns 0 when the field is absent, so a loop up to this length runs zero times.
   */
  public int supportedResolutionsLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  public static int createMediaDevice(FlatBufferBuilder builder,
      int nameOffset,
      int deviceIdOffset,
      int supportedResolutionsOffset) {
    builder.startObject(3);
    MediaDevice.addSupportedResolutions(builder, supportedResolutionsOffset);
    MediaDevice.addDeviceId(builder, deviceIdOffset);
    MediaDevice.addName(builder, nameOffset);
    return MediaDevice.endMediaDevice(builder);
  }

  public static void startMediaDevice(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addDeviceId(FlatBufferBuilder builder, int deviceIdOffset) { builder.addOffset(1, deviceIdOffset, 0); }
  public static void addSupportedResolutions(FlatBufferBuilder builder, int supportedResolutionsOffset) { builder.addOffset(2, supportedResolutionsOffset, 0); }
  /**
   * Opens a vector of numElems 8-byte elements aligned to 4. The caller writes each struct in
   * reverse order because the builder grows downward, ends the vector, and passes the result to
   * addSupportedResolutions after startMediaDevice.
   */
  public static void startSupportedResolutionsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 4); }
  public static int endMediaDevice(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
