/*
 * FlatBuffers table holding an audio configuration of three int fields and two boolean flags.
 * Readers wrap a buffer with getRootAsAudioState and fetch each field through its vtable slot,
 * getting 0 or false when the slot is absent. Writers either call createAudioState, or call
 * startAudioState, the add methods and endAudioState on one builder in that order.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioState extends Table {
  public static AudioState getRootAsAudioState(ByteBuffer _bb) { return getRootAsAudioState(_bb, new AudioState()); }
  /**
   * Sets little-endian order on the buffer itself, then follows the root offset stored at the
   * buffer's current position to locate the table.
   */
  public static AudioState getRootAsAudioState(ByteBuffer _bb, AudioState obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public AudioState __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * __offset returns 0 when the field was not written, for example because it equaled its default,
   * so the default is returned instead.
   */
  public int audioFlags() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int audioConversationType() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int audioStartMode() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean isModeratorOptionsSupported() { int o = __offset(10); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isAdvertisementSupported() { int o = __offset(12); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createAudioState(FlatBufferBuilder builder,
      int audioFlags,
      int audioConversationType,
      int audioStartMode,
      boolean isModeratorOptionsSupported,
      boolean isAdvertisementSupported) {
    // Fields are added largest first, ints before booleans, which lets the builder pack them with
    // less padding; each add still targets its own slot, so this order does not change what is
    // read back.
    builder.startObject(5);
    AudioState.addAudioStartMode(builder, audioStartMode);
    AudioState.addAudioConversationType(builder, audioConversationType);
    AudioState.addAudioFlags(builder, audioFlags);
    AudioState.addIsAdvertisementSupported(builder, isAdvertisementSupported);
    AudioState.addIsModeratorOptionsSupported(builder, isModeratorOptionsSupported);
    return AudioState.endAudioState(builder);
  }

  public static void startAudioState(FlatBufferBuilder builder) { builder.startObject(5); }
  /**
   * addInt with default 0 skips writing a 0 unless the builder forces defaults, which is why
   * readers treat a missing slot as 0.
   */
  public static void addAudioFlags(FlatBufferBuilder builder, int audioFlags) { builder.addInt(0, audioFlags, 0); }
  public static void addAudioConversationType(FlatBufferBuilder builder, int audioConversationType) { builder.addInt(1, audioConversationType, 0); }
  public static void addAudioStartMode(FlatBufferBuilder builder, int audioStartMode) { builder.addInt(2, audioStartMode, 0); }
  public static void addIsModeratorOptionsSupported(FlatBufferBuilder builder, boolean isModeratorOptionsSupported) { builder.addBoolean(3, isModeratorOptionsSupported, false); }
  public static void addIsAdvertisementSupported(FlatBufferBuilder builder, boolean isAdvertisementSupported) { builder.addBoolean(4, isAdvertisementSupported, false); }
  public static int endAudioState(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
