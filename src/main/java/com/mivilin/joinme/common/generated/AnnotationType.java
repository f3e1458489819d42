/*
 * Integer codes for annotation kinds; name maps 0 to 3 to their names and throws for any other
 * value.
 */
package com.mivilin.joinme.common.generated;

public final class AnnotationType {
  private AnnotationType() { }
  public static final int Deleted = 0;
  public static final int Path = 1;
  public static final int Text = 2;
  public static final int FutureObject = 3;

  private static final String[] names = { "Deleted", "Path", "Text", "FutureObject", };

  public static String name(int e) { return names[e]; }
}
