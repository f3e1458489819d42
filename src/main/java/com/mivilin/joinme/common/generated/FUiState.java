/*
 * Holds a small UI state table with two fields: an integer viewer state and a flag for whether all
 * viewers may annotate. It uses the same vtable read path and the same start, add, end write
 * sequence as the other tables.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FUiState extends Table {
  public static FUiState getRootAsFUiState(ByteBuffer _bb) { return getRootAsFUiState(_bb, new FUiState()); }
  public static FUiState getRootAsFUiState(ByteBuffer _bb, FUiState obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public FUiState __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public int viewerState() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean allViewersCanAnnotate() { int o = __offset(6); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }

  public static int createFUiState(FlatBufferBuilder builder,
      int viewerState,
      boolean allViewersCanAnnotate) {
    // The four-byte integer is added before the one-byte flag, so the flag needs no padding after
    // it. A viewer state of 0 or a false flag is not stored, and each reads back as that same
    // default.
    builder.startObject(2);
    FUiState.addViewerState(builder, viewerState);
    FUiState.addAllViewersCanAnnotate(builder, allViewersCanAnnotate);
    return FUiState.endFUiState(builder);
  }

  public static void startFUiState(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addViewerState(FlatBufferBuilder builder, int viewerState) { builder.addInt(0, viewerState, 0); }
  public static void addAllViewersCanAnnotate(FlatBufferBuilder builder, boolean allViewersCanAnnotate) { builder.addBoolean(1, allViewersCanAnnotate, false); }
  public static int endFUiState(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
