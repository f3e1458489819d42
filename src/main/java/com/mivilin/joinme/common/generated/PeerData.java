/*
 * Fixed 8-byte FlatBuffers struct: an int id at byte 0 and a boolean video flag at byte 4.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class PeerData extends Struct {
  public PeerData __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public int id() { return bb.getInt(bb_pos + 0); }
  public boolean video() { return 0!=bb.get(bb_pos + 4); }

  /**
   * The builder writes backward, so three pad bytes, then video, then id leave id at byte 0, video
   * at byte 4 and padding at bytes 5 to 7.
   */
  public static int createPeerData(FlatBufferBuilder builder, int id, boolean video) {
    builder.prep(4, 8);
    builder.pad(3);
    builder.putBoolean(video);
    builder.putInt(id);
    return builder.offset();
  }
}
