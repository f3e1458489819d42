/*
 * Wraps a FlatBuffers table whose only field is a vector of Peer tables. Readers start at
 * getRootAsPeers and fetch entries by index below peersLength(). Writers must build every Peer and
 * then the vector before passing the vector offset to createPeers, or to startPeers, addPeers and
 * endPeers.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Peers extends com.google.flatbuffers.Table {
  public static Peers getRootAsPeers(ByteBuffer _bb) { return getRootAsPeers(_bb, new Peers()); }
  public static Peers getRootAsPeers(ByteBuffer _bb, Peers obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Peers __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public Peer peers(int j) { return peers(new Peer(), j); }
  /**
   * A zero vtable offset means no vector was written, so null comes back. Otherwise element j is a
   * 4-byte relative offset that is followed to its Peer.
   */
  public Peer peers(Peer obj, int j) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int peersLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createPeers(FlatBufferBuilder builder,
      int peersOffset) {
    builder.startObject(1);
    Peers.addPeers(builder, peersOffset);
    return Peers.endPeers(builder);
  }

  public static void startPeers(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addPeers(FlatBufferBuilder builder, int peersOffset) { builder.addOffset(0, peersOffset, 0); }
  /**
   * Offsets go in last to first because the builder fills backward, which leaves data[0] first
   * when read.
   */
  public static int createPeersVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startPeersVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endPeers(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
