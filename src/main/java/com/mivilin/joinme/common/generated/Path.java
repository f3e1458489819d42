/*
 * Reads and writes a FlatBuffers path table: two inline Point structs, a vector of Component
 * structs, a vector of Point structs, a vector of doubles and an inline Rect struct. Struct fields
 * live inside the table, so each one is written into the open table directly before its add call.
 * Vectors are built before startPath. Readers fetch elements by index straight from the buffer.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Path extends Table {
  public static Path getRootAsPath(ByteBuffer _bb) { return getRootAsPath(_bb, new Path()); }
  public static Path getRootAsPath(ByteBuffer _bb, Path obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Path __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public Point startPoint() { return startPoint(new Point()); }
  /**
   * Uses o + bb_pos with no indirection because the struct is stored inline in the table. Returns
   * null when absent.
   */
  public Point startPoint(Point obj) { int o = __offset(4); return o != 0 ? obj.__init(o + bb_pos, bb) : null; }
  public Point startPointOfLastSubpath() { return startPointOfLastSubpath(new Point()); }
  public Point startPointOfLastSubpath(Point obj) { int o = __offset(6); return o != 0 ? obj.__init(o + bb_pos, bb) : null; }
  public Component components(int j) { return components(new Component(), j); }
  /**
   * Elements are 16 bytes apart, so element j starts at the vector data plus 16 times j. Keep j
   * below componentsLength.
   */
  public Component components(Component obj, int j) { int o = __offset(8); return o != 0 ? obj.__init(__vector(o) + j * 16, bb) : null; }
  public int componentsLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public Point points(int j) { return points(new Point(), j); }
  public Point points(Point obj, int j) { int o = __offset(10); return o != 0 ? obj.__init(__vector(o) + j * 16, bb) : null; }
  public int pointsLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Reads the j-th double at an 8-byte stride. When the vector is absent, every j yields 0, which
   * looks the same as a stored 0.0.
   */
  public double scalars(int j) { int o = __offset(12); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int scalarsLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer scalarsAsByteBuffer() { return __vector_as_bytebuffer(12, 8); }
  public Rect boundingBox() { return boundingBox(new Rect()); }
  public Rect boundingBox(Rect obj) { int o = __offset(14); return o != 0 ? obj.__init(o + bb_pos, bb) : null; }

  public static void startPath(FlatBufferBuilder builder) { builder.startObject(6); }
  /**
   * addStruct records the offset only if it equals the builder's current position, and throws
   * otherwise. The Point must therefore be written immediately before this call.
   */
  public static void addStartPoint(FlatBufferBuilder builder, int startPointOffset) { builder.addStruct(0, startPointOffset, 0); }
  public static void addStartPointOfLastSubpath(FlatBufferBuilder builder, int startPointOfLastSubpathOffset) { builder.addStruct(1, startPointOfLastSubpathOffset, 0); }
  public static void addComponents(FlatBufferBuilder builder, int componentsOffset) { builder.addOffset(2, componentsOffset, 0); }
  public static void startComponentsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(16, numElems, 4); }
  public static void addPoints(FlatBufferBuilder builder, int pointsOffset) { builder.addOffset(3, pointsOffset, 0); }
  /**
   * Uses a 16-byte stride like components, but aligns to 8 rather than 4.
   */
  public static void startPointsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(16, numElems, 8); }
  public static void addScalars(FlatBufferBuilder builder, int scalarsOffset) { builder.addOffset(4, scalarsOffset, 0); }
  /**
   * Adds values from last to first because the builder grows downward. For example, data {1.0,
   * 2.0} reads back with 1.0 at index 0.
   */
  public static int createScalarsVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startScalarsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static void addBoundingBox(FlatBufferBuilder builder, int boundingBoxOffset) { builder.addStruct(5, boundingBoxOffset, 0); }
  public static int endPath(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishPathBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
