/*
 * Bit flags, each a distinct power of two from 1 to 128, so several can be combined in one int
 * with bitwise OR and tested with AND.
 */
package com.mivilin.joinme.common.generated;

@SuppressWarnings("unused")
public final class Status {
  private Status() { }
  public static final int Closed = 1;
  public static final int Paused = 2;
  public static final int BusinessGui = 4;
  public static final int Locked = 8;
  public static final int LockedDnd = 16;
  public static final int ScreenLocked = 32;
  public static final int AnnotationsHidde = 64;
  public static final int Recording = 128;

}
