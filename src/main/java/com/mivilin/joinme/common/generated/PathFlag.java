/*
 * Bit-flag constants for path drawing, plus a lookup from a flag value to its label.
 */
package com.mivilin.joinme.common.generated;

public final class PathFlag {
  private PathFlag() { }
  public static final int Fill = 2;
  public static final int Stroke = 4;
  public static final int FillRuleEvenOdd = 8;
  public static final int Shadow = 16;

  private static final String[] names = { "Fill", "", "Stroke", "", "", "", "FillRuleEvenOdd", "", "", "", "", "", "", "", "Shadow", };

  /**
   * Subtracts Fill, so Stroke maps to index 2. A combined value like 6 returns "", and values
   * below 2 or above 16 throw.
   */
  public static String name(int e) { return names[e - Fill]; }
}
