/*
 * Integer constants for three join styles, plus a lookup from value to label.
 */
package com.mivilin.joinme.common.generated;

public final class JoinStyle {
  private JoinStyle() { }
  public static final int Miter = 0;
  public static final int Round = 1;
  public static final int Bevel = 2;

  private static final String[] names = { "Miter", "Round", "Bevel", };

  /**
   * Values outside 0 to 2 throw ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
