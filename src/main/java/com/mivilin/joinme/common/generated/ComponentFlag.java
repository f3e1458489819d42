/*
 * Bit flag constants for path components.
 */
package com.mivilin.joinme.common.generated;

public final class ComponentFlag {
  private ComponentFlag() { }
  public static final int ComponentFlagLargeArc = 1;
  public static final int ComponentFlagPositiveSweep = 2;

  private static final String[] names = { "ComponentFlagLargeArc", "ComponentFlagPositiveSweep", };

  /**
   * Subtracts 1 to index names, so only 1 and 2 work; a combined value such as 3 throws.
   */
  public static String name(int e) { return names[e - 1]; }
}
