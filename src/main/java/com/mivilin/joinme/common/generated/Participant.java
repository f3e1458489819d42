/*
 * Reads and writes a FlatBuffers table holding a single email string, and can finish a whole
 * buffer with this table as its root. Build it by creating the email string, calling
 * createParticipant, then finishParticipantBuffer. Read it by passing the finished bytes to
 * getRootAsParticipant.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Participant extends Table {
  public static Participant getRootAsParticipant(ByteBuffer _bb) { return getRootAsParticipant(_bb, new Participant()); }
  public static Participant getRootAsParticipant(ByteBuffer _bb, Participant obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Participant __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Returns null if the email was omitted or added with offset 0.
   */
  public String email() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer emailAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }

  public static int createParticipant(FlatBufferBuilder builder,
      int emailOffset) {
    builder.startObject(1);
    Participant.addEmail(builder, emailOffset);
    return Participant.endParticipant(builder);
  }

  public static void startParticipant(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addEmail(FlatBufferBuilder builder, int emailOffset) { builder.addOffset(0, emailOffset, 0); }
  public static int endParticipant(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset so that getRootAsParticipant can find this table from the buffer's
   * start.
   */
  public static void finishParticipantBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
