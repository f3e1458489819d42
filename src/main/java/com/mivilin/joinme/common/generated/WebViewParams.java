/*
 * Builds and reads a FlatBuffers table of seven optional string fields that describe a web view
 * request: a URL, a result path, width and height parameters, cancel-button and user-data-changed
 * parameters, and a default result. Writers first create each string, then either call
 * createWebViewParams or call the add methods between startWebViewParams and endWebViewParams.
 * They finish the buffer with the returned offset. Readers wrap the buffer with
 * getRootAsWebViewParams and call the accessors, which return null for any field that was not
 * written.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WebViewParams extends Table {
  /**
   * Each add method writes slot N, which readers find at vtable offset 4 + 2*N; for example, slot
   * 6 here is read back at offset 16 by defaultEndResult(). A string offset of 0 equals the
   * default, so the field is left out unless the builder forces defaults.
   */
  public static void addDefaultEndResult(FlatBufferBuilder builder, int defaultEndResult) { builder.addOffset(6, defaultEndResult, 0); }
  public static void addEndResultPath(FlatBufferBuilder builder, int endResultPath) { builder.addOffset(1, endResultPath, 0); }
  public static void addHeightParam(FlatBufferBuilder builder, int heightParam) { builder.addOffset(3, heightParam, 0); }
  public static void addShowCancelButtonParam(FlatBufferBuilder builder, int showCancelButtonParam) { builder.addOffset(4, showCancelButtonParam, 0); }
  public static void addUrl(FlatBufferBuilder builder, int url) { builder.addOffset(0, url, 0); }
  public static void addUserDataChangedParam(FlatBufferBuilder builder, int userDataChangedParam) { builder.addOffset(5, userDataChangedParam, 0); }
  public static void addWidthParam(FlatBufferBuilder builder, int widthParam) { builder.addOffset(2, widthParam, 0); }
  /**
   * Every argument must be an offset returned by builder.createString, or 0 to omit the field, and
   * must be made before this call, because FlatBuffers does not allow creating strings while an
   * object is open.
   */
  public static int createWebViewParams(FlatBufferBuilder builder,
      int url,
      int endResultPath,
      int widthParam,
      int heightParam,
      int showCancelButtonParam,
      int userDataChangedParam,
      int defaultEndResult) {
    // The count of 7 must cover every slot index used, 0 through 6.
    builder.startObject(7);
    WebViewParams.addDefaultEndResult(builder, defaultEndResult);
    WebViewParams.addUserDataChangedParam(builder, userDataChangedParam);
    WebViewParams.addShowCancelButtonParam(builder, showCancelButtonParam);
    WebViewParams.addHeightParam(builder, heightParam);
    WebViewParams.addWidthParam(builder, widthParam);
    WebViewParams.addEndResultPath(builder, endResultPath);
    WebViewParams.addUrl(builder, url);
    return WebViewParams.endWebViewParams(builder);
  }
  public static int endWebViewParams(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset so that getRootAsWebViewParams can find the table.
   */
  public static void finishWebViewParamsBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  public static WebViewParams getRootAsWebViewParams(ByteBuffer _bb) { return getRootAsWebViewParams(_bb, new WebViewParams()); }
  /**
   * Sets the buffer to little-endian, as the FlatBuffers layout requires, and reads the root
   * offset relative to the current position: with position 8 and a stored int of 24, the table
   * starts at 32. Passing obj reuses an instance instead of allocating a new one.
   */
  public static WebViewParams getRootAsWebViewParams(ByteBuffer _bb, WebViewParams obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startWebViewParams(FlatBufferBuilder builder) { builder.startObject(7); }
  public WebViewParams __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * __offset returns 0 when the vtable lacks this field, which gives null; otherwise the stored
   * relative offset is resolved to a UTF-8 string.
   */
  public String defaultEndResult() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the raw string bytes (element size 1) without building a String, or null when the
   * field is absent.
   */
  public ByteBuffer defaultEndResultAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public String endResultPath() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer endResultPathAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String heightParam() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer heightParamAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String showCancelButtonParam() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer showCancelButtonParamAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String url() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer urlAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String userDataChangedParam() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer userDataChangedParamAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public String widthParam() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer widthParamAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
}
