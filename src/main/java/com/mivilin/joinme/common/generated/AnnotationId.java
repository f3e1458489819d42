/*
 * FlatBuffers struct of two ints read in place: the creator peer id at byte 0 and the creator
 * local id at byte 4.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class AnnotationId extends Struct {
  public AnnotationId __init(int _i, ByteBuffer _bb) {bb_pos = _i; bb = _bb; return this; }

  public int creatorLocalId() { return bb.getInt(bb_pos + 4); }
  public int creatorPeerId() { return bb.getInt(bb_pos + 0); }

  public static int createAnnotationId(FlatBufferBuilder builder, int creatorPeerId, int creatorLocalId) {
    // Aligns to 4 and reserves 8 bytes; the builder writes backwards, so the local id goes in
    // first to land at offset 4.
    builder.prep(4, 8);
    builder.putInt(creatorLocalId);
    builder.putInt(creatorPeerId);
    return builder.offset();
  }
}
