/*
 * Reads and writes the account record as a FlatBuffers table of 21 fields: flags, integers,
 * strings, two vectors of tables and two nested tables. The builder refuses to nest objects, so
 * every string, both offset vectors and the nested SessionDesc and FProfile tables must be built
 * on the same builder before startFAccount. Their offsets are then stored with the add methods,
 * and endFAccount closes the table. Reading uses the same vtable lookups as the other tables;
 * absent fields come back as false, 0 or null.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FAccount extends Table {
  public static FAccount getRootAsFAccount(ByteBuffer _bb) { return getRootAsFAccount(_bb, new FAccount()); }
  /**
   * Uses the same root lookup as the other tables: it sets the caller's buffer to little-endian
   * and locates the table from the offset stored at the buffer's position.
   */
  public static FAccount getRootAsFAccount(ByteBuffer _bb, FAccount obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public FAccount __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Each boolean is stored as one byte, and any non-zero byte reads as true. An absent flag reads
   * false, the same as a stored false, because addBoolean skips values equal to its default.
   */
  public boolean isInitialized() { int o = __offset(4); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }
  /**
   * Returns null when the string field is absent. The AsByteBuffer variants expose the raw UTF-8
   * bytes without building a String.
   */
  public String site() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer siteAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public boolean isRegistered() { int o = __offset(8); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }
  public String email() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer emailAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String userIdHash() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer userIdHashAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String trackingId() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer trackingIdAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public String encryptedUserInfo() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer encryptedUserInfoAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public Feature featureSet(int j) { return featureSet(new Feature(), j); }
  /**
   * Element j sits 4*j bytes past the vector start and holds a relative offset, which __indirect
   * turns into the Feature table's position. obj is repointed and returned, and j is not
   * range-checked against featureSetLength().
   */
  public Feature featureSet(Feature obj, int j) { int o = __offset(18); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int featureSetLength() { int o = __offset(18); return o != 0 ? __vector_len(o) : 0; }
  public int purlState() { int o = __offset(20); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public SessionDesc purlDescription() { return purlDescription(new SessionDesc()); }
  /**
   * Follows the stored offset to a nested SessionDesc table and points obj at it. Returns null
   * when the field was not written.
   */
  public SessionDesc purlDescription(SessionDesc obj) { int o = __offset(22); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public String personalBgUri() { int o = __offset(24); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer personalBgUriAsByteBuffer() { return __vector_as_bytebuffer(24, 1); }
  public boolean isDefaultPersonalBackground() { int o = __offset(26); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }
  public SessionDesc meetingList(int j) { return meetingList(new SessionDesc(), j); }
  public SessionDesc meetingList(SessionDesc obj, int j) { int o = __offset(28); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int meetingListLength() { int o = __offset(28); return o != 0 ? __vector_len(o) : 0; }
  public boolean isRevokedPro() { int o = __offset(30); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }
  public boolean isMasterAccountHolder() { int o = __offset(32); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }
  public int accountType() { int o = __offset(34); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int trialState() { int o = __offset(36); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int trialDaysLeft() { int o = __offset(38); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public FProfile profile() { return profile(new FProfile()); }
  /**
   * Uses the same nested-table lookup as purlDescription, here yielding an FProfile.
   */
  public FProfile profile(FProfile obj) { int o = __offset(40); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public int subscriptionType() { int o = __offset(42); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean isHardTrial() { int o = __offset(44); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }

  public static int createFAccount(FlatBufferBuilder builder,
      boolean isInitialized,
      int siteOffset,
      boolean isRegistered,
      int emailOffset,
      int userIdHashOffset,
      int trackingIdOffset,
      int encryptedUserInfoOffset,
      int featureSetOffset,
      int purlState,
      int purlDescriptionOffset,
      int personalBgUriOffset,
      boolean isDefaultPersonalBackground,
      int meetingListOffset,
      boolean isRevokedPro,
      boolean isMasterAccountHolder,
      int accountType,
      int trialState,
      int trialDaysLeft,
      int profileOffset,
      int subscriptionType,
      boolean isHardTrial) {
    // Four-byte ints and offsets go in before the one-byte booleans, so the booleans pack together
    // after the wider values without padding. Each offset argument must name an object already
    // ended on this builder; passing 0 leaves that field out.
    builder.startObject(21);
    FAccount.addSubscriptionType(builder, subscriptionType);
    FAccount.addProfile(builder, profileOffset);
    FAccount.addTrialDaysLeft(builder, trialDaysLeft);
    FAccount.addTrialState(builder, trialState);
    FAccount.addAccountType(builder, accountType);
    FAccount.addMeetingList(builder, meetingListOffset);
    FAccount.addPersonalBgUri(builder, personalBgUriOffset);
    FAccount.addPurlDescription(builder, purlDescriptionOffset);
    FAccount.addPurlState(builder, purlState);
    FAccount.addFeatureSet(builder, featureSetOffset);
    FAccount.addEncryptedUserInfo(builder, encryptedUserInfoOffset);
    FAccount.addTrackingId(builder, trackingIdOffset);
    FAccount.addUserIdHash(builder, userIdHashOffset);
    FAccount.addEmail(builder, emailOffset);
    FAccount.addSite(builder, siteOffset);
    FAccount.addIsHardTrial(builder, isHardTrial);
    FAccount.addIsMasterAccountHolder(builder, isMasterAccountHolder);
    FAccount.addIsRevokedPro(builder, isRevokedPro);
    FAccount.addIsDefaultPersonalBackground(builder, isDefaultPersonalBackground);
    FAccount.addIsRegistered(builder, isRegistered);
    FAccount.addIsInitialized(builder, isInitialized);
    return FAccount.endFAccount(builder);
  }

  public static void startFAccount(FlatBufferBuilder builder) { builder.startObject(21); }
  public static void addIsInitialized(FlatBufferBuilder builder, boolean isInitialized) { builder.addBoolean(0, isInitialized, false); }
  public static void addSite(FlatBufferBuilder builder, int siteOffset) { builder.addOffset(1, siteOffset, 0); }
  public static void addIsRegistered(FlatBufferBuilder builder, boolean isRegistered) { builder.addBoolean(2, isRegistered, false); }
  public static void addEmail(FlatBufferBuilder builder, int emailOffset) { builder.addOffset(3, emailOffset, 0); }
  public static void addUserIdHash(FlatBufferBuilder builder, int userIdHashOffset) { builder.addOffset(4, userIdHashOffset, 0); }
  public static void addTrackingId(FlatBufferBuilder builder, int trackingIdOffset) { builder.addOffset(5, trackingIdOffset, 0); }
  public static void addEncryptedUserInfo(FlatBufferBuilder builder, int encryptedUserInfoOffset) { builder.addOffset(6, encryptedUserInfoOffset, 0); }
  public static void addFeatureSet(FlatBufferBuilder builder, int featureSetOffset) { builder.addOffset(7, featureSetOffset, 0); }
  /**
   * Takes offsets of Feature tables already ended on this builder and pushes them last-first,
   * because the builder writes backwards, so data[0] becomes element 0. Each stored element is
   * four bytes.
   */
  public static int createFeatureSetVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * Opens the vector for manual filling. The caller then adds numElems offsets in reverse order
   * and calls endVector on the builder.
   */
  public static void startFeatureSetVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addPurlState(FlatBufferBuilder builder, int purlState) { builder.addInt(8, purlState, 0); }
  public static void addPurlDescription(FlatBufferBuilder builder, int purlDescriptionOffset) { builder.addOffset(9, purlDescriptionOffset, 0); }
  public static void addPersonalBgUri(FlatBufferBuilder builder, int personalBgUriOffset) { builder.addOffset(10, personalBgUriOffset, 0); }
  public static void addIsDefaultPersonalBackground(FlatBufferBuilder builder, boolean isDefaultPersonalBackground) { builder.addBoolean(11, isDefaultPersonalBackground, false); }
  public static void addMeetingList(FlatBufferBuilder builder, int meetingListOffset) { builder.addOffset(12, meetingListOffset, 0); }
  /**
   * Works the same way as createFeatureSetVector, but for the offsets of SessionDesc tables.
   */
  public static int createMeetingListVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startMeetingListVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addIsRevokedPro(FlatBufferBuilder builder, boolean isRevokedPro) { builder.addBoolean(13, isRevokedPro, false); }
  public static void addIsMasterAccountHolder(FlatBufferBuilder builder, boolean isMasterAccountHolder) { builder.addBoolean(14, isMasterAccountHolder, false); }
  public static void addAccountType(FlatBufferBuilder builder, int accountType) { builder.addInt(15, accountType, 0); }
  public static void addTrialState(FlatBufferBuilder builder, int trialState) { builder.addInt(16, trialState, 0); }
  public static void addTrialDaysLeft(FlatBufferBuilder builder, int trialDaysLeft) { builder.addInt(17, trialDaysLeft, 0); }
  public static void addProfile(FlatBufferBuilder builder, int profileOffset) { builder.addOffset(18, profileOffset, 0); }
  public static void addSubscriptionType(FlatBufferBuilder builder, int subscriptionType) { builder.addInt(19, subscriptionType, 0); }
  public static void addIsHardTrial(FlatBufferBuilder builder, boolean isHardTrial) { builder.addBoolean(20, isHardTrial, false); }
  /**
   * Closes the table begun by startFAccount and returns its offset. No field is marked required,
   * so an account table with no fields is accepted.
   */
  public static int endFAccount(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
