/*
 * Integer codes for line cap styles; name maps 0 to 2 to their names and throws for other values.
 */
package com.mivilin.joinme.common.generated;

public final class CapStyle {
  private CapStyle() { }
  public static final int Butt = 0;
  public static final int Round = 1;
  public static final int Square = 2;

  private static final String[] names = { "Butt", "Round", "Square", };

  public static String name(int e) { return names[e]; }
}
