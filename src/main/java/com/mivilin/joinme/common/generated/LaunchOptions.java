/*
 * Reads and writes a FlatBuffers table of four boolean flags. getRootAsLaunchOptions locates the
 * table in a little-endian buffer, and each accessor checks the vtable and reads a nonzero byte as
 * true. Writers call createLaunchOptions, or startLaunchOptions, the add methods and
 * endLaunchOptions, then finish the buffer with the returned offset.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LaunchOptions extends Table {
  public static LaunchOptions getRootAsLaunchOptions(ByteBuffer _bb) { return getRootAsLaunchOptions(_bb, new LaunchOptions()); }
  public static LaunchOptions getRootAsLaunchOptions(ByteBuffer _bb, LaunchOptions obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public LaunchOptions __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * An omitted flag reads as false. The add methods skip false because it matches the default,
   * unless the builder forces defaults, so false flags normally take no bytes in the table.
   */
  public boolean autoScreenShare() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean autoAudioConnect() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean autoVideoConnect() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean forceUnlockSession() { int o = __offset(10); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createLaunchOptions(FlatBufferBuilder builder,
      boolean autoScreenShare,
      boolean autoAudioConnect,
      boolean autoVideoConnect,
      boolean forceUnlockSession) {
    // The four vtable slots match flag indices 0 to 3 passed to addBoolean. The order of the add
    // calls does not change what readers see.
    builder.startObject(4);
    LaunchOptions.addForceUnlockSession(builder, forceUnlockSession);
    LaunchOptions.addAutoVideoConnect(builder, autoVideoConnect);
    LaunchOptions.addAutoAudioConnect(builder, autoAudioConnect);
    LaunchOptions.addAutoScreenShare(builder, autoScreenShare);
    return LaunchOptions.endLaunchOptions(builder);
  }

  public static void startLaunchOptions(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addAutoScreenShare(FlatBufferBuilder builder, boolean autoScreenShare) { builder.addBoolean(0, autoScreenShare, false); }
  public static void addAutoAudioConnect(FlatBufferBuilder builder, boolean autoAudioConnect) { builder.addBoolean(1, autoAudioConnect, false); }
  public static void addAutoVideoConnect(FlatBufferBuilder builder, boolean autoVideoConnect) { builder.addBoolean(2, autoVideoConnect, false); }
  public static void addForceUnlockSession(FlatBufferBuilder builder, boolean forceUnlockSession) { builder.addBoolean(3, forceUnlockSession, false); }
  public static int endLaunchOptions(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
