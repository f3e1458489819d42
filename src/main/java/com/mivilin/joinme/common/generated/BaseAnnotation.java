/*
 * FlatBuffers table describing one annotation: its type, id, last modifier and z-order, path
 * geometry and stroke settings, fill, line and text colors, and text with position, font size,
 * alignment and cursor. Readers get it from getRootAsBaseAnnotation, and each getter looks up its
 * vtable slot and returns a default or null when the slot is absent. Writers build any nested
 * Path, Color and text string first, then call startBaseAnnotation, the needed add methods and
 * endBaseAnnotation. finishBaseAnnotationBuffer then makes the result the buffer's root.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BaseAnnotation extends Table {
  public static BaseAnnotation getRootAsBaseAnnotation(ByteBuffer _bb) { return getRootAsBaseAnnotation(_bb, new BaseAnnotation()); }
  public static BaseAnnotation getRootAsBaseAnnotation(ByteBuffer _bb, BaseAnnotation obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public BaseAnnotation __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Slot offsets are 4 plus twice the field index used by the add methods, so annotationType at
   * index 0 reads slot 4 and text at index 17 reads slot 38.
   */
  public int annotationType() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public AnnotationId annotationId() { return annotationId(new AnnotationId()); }
  /**
   * AnnotationId is a struct stored inline, so it is wrapped at the field's own location with no
   * __indirect hop; the result is null when the field is absent.
   */
  public AnnotationId annotationId(AnnotationId obj) { int o = __offset(6); return o != 0 ? obj.__init(o + bb_pos, bb) : null; }
  public int lastModifierId() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int zOrder() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * pathFlags is field 5 at slot 14, while path at slot 12 is declared further down; the getters
   * are not listed in slot order.
   */
  public int pathFlags() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public float lineWidth() { int o = __offset(22); return o != 0 ? bb.getFloat(o + bb_pos) : 0; }
  public int joinStyle() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int capStyle() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public float miterLimit() { int o = __offset(28); return o != 0 ? bb.getFloat(o + bb_pos) : 0; }
  public float fontSize() { int o = __offset(32); return o != 0 ? bb.getFloat(o + bb_pos) : 0; }
  public int alignment() { int o = __offset(34); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int cursorPosition() { int o = __offset(36); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * __string follows the stored offset to a length-prefixed UTF-8 string and decodes a new String
   * on each call; textAsByteBuffer exposes the raw bytes without decoding, or null when absent.
   */
  public String text() { int o = __offset(38); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer textAsByteBuffer() { return __vector_as_bytebuffer(38, 1); }
  public Path path() { return path(new Path()); }
  /**
   * Path and Color are separate tables, so the slot holds a relative offset that __indirect
   * resolves before wrapping. The no-argument overloads allocate a new wrapper on each call;
   * passing one in reuses it.
   */
  public Path path(Path obj) { int o = __offset(12); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public Color fillColor() { return fillColor(new Color()); }
  public Color fillColor(Color obj) { int o = __offset(16); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public Color lineColor() { return lineColor(new Color()); }
  public Color lineColor(Color obj) { int o = __offset(18); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public Color textColor() { return textColor(new Color()); }
  public Color textColor(Color obj) { int o = __offset(20); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public Point position() { return position(new Point()); }
  /**
   * Point is inline like AnnotationId and is read at the field's own position.
   */
  public Point position(Point obj) { int o = __offset(30); return o != 0 ? obj.__init(o + bb_pos, bb) : null; }

  /**
   * 18 is the vtable slot count, one per add method below; a field index beyond 17 would need a
   * larger count.
   */
  public static void startBaseAnnotation(FlatBufferBuilder builder) { builder.startObject(18); }
  public static void addAnnotationType(FlatBufferBuilder builder, int annotationType) { builder.addInt(0, annotationType, 0); }
  /**
   * addStruct records where a struct was just written, so createAnnotationId must be called
   * immediately before this, while the table is open.
   */
  public static void addAnnotationId(FlatBufferBuilder builder, int annotationIdOffset) { builder.addStruct(1, annotationIdOffset, 0); }
  public static void addLastModifierId(FlatBufferBuilder builder, int lastModifierId) { builder.addInt(2, lastModifierId, 0); }
  public static void addZOrder(FlatBufferBuilder builder, int zOrder) { builder.addInt(3, zOrder, 0); }
  /**
   * Unlike struct fields, addOffset takes the offset of a table built earlier, before
   * startBaseAnnotation, because nested objects cannot be created while this table is open.
   */
  public static void addPath(FlatBufferBuilder builder, int pathOffset) { builder.addOffset(4, pathOffset, 0); }
  public static void addPathFlags(FlatBufferBuilder builder, int pathFlags) { builder.addInt(5, pathFlags, 0); }
  public static void addFillColor(FlatBufferBuilder builder, int fillColorOffset) { builder.addOffset(6, fillColorOffset, 0); }
  public static void addLineColor(FlatBufferBuilder builder, int lineColorOffset) { builder.addOffset(7, lineColorOffset, 0); }
  public static void addTextColor(FlatBufferBuilder builder, int textColorOffset) { builder.addOffset(8, textColorOffset, 0); }
  /**
   * Floats default to 0, so a width of 0 is not stored and reads back as 0 from the missing slot.
   */
  public static void addLineWidth(FlatBufferBuilder builder, float lineWidth) { builder.addFloat(9, lineWidth, 0); }
  public static void addJoinStyle(FlatBufferBuilder builder, int joinStyle) { builder.addInt(10, joinStyle, 0); }
  public static void addCapStyle(FlatBufferBuilder builder, int capStyle) { builder.addInt(11, capStyle, 0); }
  public static void addMiterLimit(FlatBufferBuilder builder, float miterLimit) { builder.addFloat(12, miterLimit, 0); }
  public static void addPosition(FlatBufferBuilder builder, int positionOffset) { builder.addStruct(13, positionOffset, 0); }
  public static void addFontSize(FlatBufferBuilder builder, float fontSize) { builder.addFloat(14, fontSize, 0); }
  public static void addAlignment(FlatBufferBuilder builder, int alignment) { builder.addInt(15, alignment, 0); }
  public static void addCursorPosition(FlatBufferBuilder builder, int cursorPosition) { builder.addInt(16, cursorPosition, 0); }
  public static void addText(FlatBufferBuilder builder, int textOffset) { builder.addOffset(17, textOffset, 0); }
  public static int endBaseAnnotation(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * finish writes the root offset that getRootAsBaseAnnotation later reads from the buffer's
   * position.
   */
  public static void finishBaseAnnotationBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
