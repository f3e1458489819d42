/*
 * Reads and writes a FlatBuffers table describing a peer with 23 fields: int identifiers and
 * versions, name and avatar strings, boolean state flags, laser pointer coordinates and a nested
 * Color table. Readers locate the table with getRootAsPeer and look up each field in the vtable,
 * getting null, 0 or false for anything not stored. Writers first create every string and the
 * Color table, then call createPeer, or startPeer, the add methods and endPeer.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Peer extends Table {
  public static Peer getRootAsPeer(ByteBuffer _bb) { return getRootAsPeer(_bb, new Peer()); }
  /**
   * Sets little-endian order on the caller's buffer and follows the root offset at its position.
   * Passing obj avoids an allocation per read.
   */
  public static Peer getRootAsPeer(ByteBuffer _bb, Peer obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Peer __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable offsets start at 4 and grow by 2 per slot, so slot n is read at 4 plus 2n. peerId is
   * slot 0 at offset 4, matching index 0 in addPeerId.
   */
  public int peerId() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String gatewayName() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer gatewayNameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String firstName() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer firstNameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String lastName() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer lastNameAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  /**
   * The int fields default to 0. A 0 passed to their add method is dropped, so it reads back the
   * same as an omitted field.
   */
  public int capabilities() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int status() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int deviceType() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int osType() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int osVersion() { int o = __offset(20); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Each boolean is one byte, and any nonzero byte reads as true.
   */
  public boolean isSelf() { int o = __offset(22); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isPresenter() { int o = __offset(24); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean hasRemoteControl() { int o = __offset(26); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isAnnotating() { int o = __offset(28); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public int lastCapabilitiesVersion() { int o = __offset(30); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int lastStatusVersion() { int o = __offset(32); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public Color pointerColor() { return pointerColor(new Color()); }
  /**
   * pointerColor is a separate table rather than an inline struct, so __indirect follows the
   * stored offset to reach it. Returns null when omitted.
   */
  public Color pointerColor(Color obj) { int o = __offset(34); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public int laserPointerPosX() { int o = __offset(36); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int laserPointerPosY() { int o = __offset(38); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean hasAnnotated() { int o = __offset(40); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isTalking() { int o = __offset(42); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean hasCustomAvatar() { int o = __offset(44); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * Stored independently of hasCustomAvatar; nothing here ties the flag to whether this string is
   * present.
   */
  public String avatarUri() { int o = __offset(46); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer avatarUriAsByteBuffer() { return __vector_as_bytebuffer(46, 1); }
  public String defaultAvatarUri() { int o = __offset(48); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer defaultAvatarUriAsByteBuffer() { return __vector_as_bytebuffer(48, 1); }

  /**
   * Every offset argument must already exist in this builder, because strings and tables cannot be
   * created while the Peer table is open.
   */
  public static int createPeer(FlatBufferBuilder builder,
      int peerId,
      int gatewayNameOffset,
      int firstNameOffset,
      int lastNameOffset,
      int capabilities,
      int status,
      int deviceType,
      int osType,
      int osVersion,
      boolean isSelf,
      boolean isPresenter,
      boolean hasRemoteControl,
      boolean isAnnotating,
      int lastCapabilitiesVersion,
      int lastStatusVersion,
      int pointerColorOffset,
      int laserPointerPosX,
      int laserPointerPosY,
      boolean hasAnnotated,
      boolean isTalking,
      boolean hasCustomAvatar,
      int avatarUriOffset,
      int defaultAvatarUriOffset) {
    // The sixteen 4-byte values are added before the seven 1-byte booleans. This keeps the
    // booleans adjacent, so alignment padding is needed once rather than after each boolean.
    builder.startObject(23);
    Peer.addDefaultAvatarUri(builder, defaultAvatarUriOffset);
    Peer.addAvatarUri(builder, avatarUriOffset);
    Peer.addLaserPointerPosY(builder, laserPointerPosY);
    Peer.addLaserPointerPosX(builder, laserPointerPosX);
    Peer.addPointerColor(builder, pointerColorOffset);
    Peer.addLastStatusVersion(builder, lastStatusVersion);
    Peer.addLastCapabilitiesVersion(builder, lastCapabilitiesVersion);
    Peer.addOsVersion(builder, osVersion);
    Peer.addOsType(builder, osType);
    Peer.addDeviceType(builder, deviceType);
    Peer.addStatus(builder, status);
    Peer.addCapabilities(builder, capabilities);
    Peer.addLastName(builder, lastNameOffset);
    Peer.addFirstName(builder, firstNameOffset);
    Peer.addGatewayName(builder, gatewayNameOffset);
    Peer.addPeerId(builder, peerId);
    Peer.addHasCustomAvatar(builder, hasCustomAvatar);
    Peer.addIsTalking(builder, isTalking);
    Peer.addHasAnnotated(builder, hasAnnotated);
    Peer.addIsAnnotating(builder, isAnnotating);
    Peer.addHasRemoteControl(builder, hasRemoteControl);
    Peer.addIsPresenter(builder, isPresenter);
    Peer.addIsSelf(builder, isSelf);
    return Peer.endPeer(builder);
  }

  /**
   * Reserves 23 vtable slots, indices 0 to 22. Any subset of the add methods may be called in any
   * order before endPeer.
   */
  public static void startPeer(FlatBufferBuilder builder) { builder.startObject(23); }
  public static void addPeerId(FlatBufferBuilder builder, int peerId) { builder.addInt(0, peerId, 0); }
  public static void addGatewayName(FlatBufferBuilder builder, int gatewayNameOffset) { builder.addOffset(1, gatewayNameOffset, 0); }
  public static void addFirstName(FlatBufferBuilder builder, int firstNameOffset) { builder.addOffset(2, firstNameOffset, 0); }
  public static void addLastName(FlatBufferBuilder builder, int lastNameOffset) { builder.addOffset(3, lastNameOffset, 0); }
  public static void addCapabilities(FlatBufferBuilder builder, int capabilities) { builder.addInt(4, capabilities, 0); }
  public static void addStatus(FlatBufferBuilder builder, int status) { builder.addInt(5, status, 0); }
  public static void addDeviceType(FlatBufferBuilder builder, int deviceType) { builder.addInt(6, deviceType, 0); }
  public static void addOsType(FlatBufferBuilder builder, int osType) { builder.addInt(7, osType, 0); }
  public static void addOsVersion(FlatBufferBuilder builder, int osVersion) { builder.addInt(8, osVersion, 0); }
  public static void addIsSelf(FlatBufferBuilder builder, boolean isSelf) { builder.addBoolean(9, isSelf, false); }
  public static void addIsPresenter(FlatBufferBuilder builder, boolean isPresenter) { builder.addBoolean(10, isPresenter, false); }
  public static void addHasRemoteControl(FlatBufferBuilder builder, boolean hasRemoteControl) { builder.addBoolean(11, hasRemoteControl, false); }
  public static void addIsAnnotating(FlatBufferBuilder builder, boolean isAnnotating) { builder.addBoolean(12, isAnnotating, false); }
  public static void addLastCapabilitiesVersion(FlatBufferBuilder builder, int lastCapabilitiesVersion) { builder.addInt(13, lastCapabilitiesVersion, 0); }
  public static void addLastStatusVersion(FlatBufferBuilder builder, int lastStatusVersion) { builder.addInt(14, lastStatusVersion, 0); }
  /**
   * Expects the offset returned when the Color table was ended, which must happen before
   * startPeer.
   */
  public static void addPointerColor(FlatBufferBuilder builder, int pointerColorOffset) { builder.addOffset(15, pointerColorOffset, 0); }
  public static void addLaserPointerPosX(FlatBufferBuilder builder, int laserPointerPosX) { builder.addInt(16, laserPointerPosX, 0); }
  public static void addLaserPointerPosY(FlatBufferBuilder builder, int laserPointerPosY) { builder.addInt(17, laserPointerPosY, 0); }
  public static void addHasAnnotated(FlatBufferBuilder builder, boolean hasAnnotated) { builder.addBoolean(18, hasAnnotated, false); }
  public static void addIsTalking(FlatBufferBuilder builder, boolean isTalking) { builder.addBoolean(19, isTalking, false); }
  public static void addHasCustomAvatar(FlatBufferBuilder builder, boolean hasCustomAvatar) { builder.addBoolean(20, hasCustomAvatar, false); }
  public static void addAvatarUri(FlatBufferBuilder builder, int avatarUriOffset) { builder.addOffset(21, avatarUriOffset, 0); }
  public static void addDefaultAvatarUri(FlatBufferBuilder builder, int defaultAvatarUriOffset) { builder.addOffset(22, defaultAvatarUriOffset, 0); }
  /**
   * Writes the vtable, or reuses an identical one already in the builder. Returns the table offset
   * for a parent field or builder.finish.
   */
  public static int endPeer(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
