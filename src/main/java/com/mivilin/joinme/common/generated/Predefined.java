/*
 * Integer constants for six named colors plus Limit, with name() returning each constant's label.
 */
package com.mivilin.joinme.common.generated;

public final class Predefined {
  private Predefined() { }
  public static final int Red = 0;
  public static final int Orange = 1;
  public static final int Yellow = 2;
  public static final int Green = 3;
  public static final int Blue = 4;
  public static final int Black = 5;
  public static final int Limit = 6;

  private static final String[] names = { "Red", "Orange", "Yellow", "Green", "Blue", "Black", "Limit", };

  /**
   * Values outside 0 to 6 throw ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
