/*
 * Reads and writes a user profile table of eight string fields and one integer company size. Each
 * string must be created on the builder before startFProfile; its offset is then stored with the
 * matching add method, and endFProfile returns the table's offset. A profile can be nested inside
 * FAccount. It can also be written as a root buffer with finishFProfileBuffer and read back with
 * getRootAsFProfile.
 */
package com.mivilin.joinme.common.generated;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FProfile extends Table {
  public static FProfile getRootAsFProfile(ByteBuffer _bb) { return getRootAsFProfile(_bb, new FProfile()); }
  /**
   * Expects a buffer laid out by finishFProfileBuffer, where the int at the current position is
   * the table's offset relative to that position.
   */
  public static FProfile getRootAsFProfile(ByteBuffer _bb, FProfile obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public FProfile __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Slots 0 to 8 sit at vtable offsets 4 to 20. Any string that was not added reads as null, and
   * companySize reads as 0.
   */
  public String avatarUri() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer avatarUriAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String defaultAvatarUri() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer defaultAvatarUriAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String firstName() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer firstNameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String lastName() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer lastNameAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String emailAddress() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer emailAddressAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String phoneNumber() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer phoneNumberAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public String companyName() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer companyNameAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public int companySize() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String title() { int o = __offset(20); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer titleAsByteBuffer() { return __vector_as_bytebuffer(20, 1); }

  public static int createFProfile(FlatBufferBuilder builder,
      int avatarUriOffset,
      int defaultAvatarUriOffset,
      int firstNameOffset,
      int lastNameOffset,
      int emailAddressOffset,
      int phoneNumberOffset,
      int companyNameOffset,
      int companySize,
      int titleOffset) {
    // Fields are added from slot 8 down to slot 0. All nine values are four bytes, so no padding
    // is inserted. Passing 0 as a string offset leaves that field absent.
    builder.startObject(9);
    FProfile.addTitle(builder, titleOffset);
    FProfile.addCompanySize(builder, companySize);
    FProfile.addCompanyName(builder, companyNameOffset);
    FProfile.addPhoneNumber(builder, phoneNumberOffset);
    FProfile.addEmailAddress(builder, emailAddressOffset);
    FProfile.addLastName(builder, lastNameOffset);
    FProfile.addFirstName(builder, firstNameOffset);
    FProfile.addDefaultAvatarUri(builder, defaultAvatarUriOffset);
    FProfile.addAvatarUri(builder, avatarUriOffset);
    return FProfile.endFProfile(builder);
  }

  public static void startFProfile(FlatBufferBuilder builder) { builder.startObject(9); }
  public static void addAvatarUri(FlatBufferBuilder builder, int avatarUriOffset) { builder.addOffset(0, avatarUriOffset, 0); }
  public static void addDefaultAvatarUri(FlatBufferBuilder builder, int defaultAvatarUriOffset) { builder.addOffset(1, defaultAvatarUriOffset, 0); }
  public static void addFirstName(FlatBufferBuilder builder, int firstNameOffset) { builder.addOffset(2, firstNameOffset, 0); }
  public static void addLastName(FlatBufferBuilder builder, int lastNameOffset) { builder.addOffset(3, lastNameOffset, 0); }
  public static void addEmailAddress(FlatBufferBuilder builder, int emailAddressOffset) { builder.addOffset(4, emailAddressOffset, 0); }
  public static void addPhoneNumber(FlatBufferBuilder builder, int phoneNumberOffset) { builder.addOffset(5, phoneNumberOffset, 0); }
  public static void addCompanyName(FlatBufferBuilder builder, int companyNameOffset) { builder.addOffset(6, companyNameOffset, 0); }
  public static void addCompanySize(FlatBufferBuilder builder, int companySize) { builder.addInt(7, companySize, 0); }
  public static void addTitle(FlatBufferBuilder builder, int titleOffset) { builder.addOffset(8, titleOffset, 0); }
  public static int endFProfile(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset in front of the table, so the finished bytes can be handed to
   * getRootAsFProfile.
   */
  public static void finishFProfileBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
