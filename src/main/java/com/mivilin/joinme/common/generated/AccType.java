/*
 * Integer constants for account types, with name mapping each value back to its constant's name.
 */
package com.mivilin.joinme.common.generated;

public final class AccType {
  private AccType() { }
  public static final int Invalid = 0;
  public static final int PerSeat = 1;
  public static final int PerIncident = 2;
  public static final int TrialExpired = 3;
  public static final int UnlimitedTrial = 4;
  public static final int TimeBasedTrial = 5;

  private static final String[] names = { "Invalid", "PerSeat", "PerIncident", "TrialExpired", "UnlimitedTrial", "TimeBasedTrial", };

  /**
   * Indexes names directly, so only 0 to 5 work; any other value throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
