/*
 * Holds INVALID_PURL_ID, which is 0; name(0) returns its name, and any other value throws.
 */
package com.mivilin.joinme.common.generated;

public final class Constant {
  private Constant() { }
  public static final int INVALID_PURL_ID = 0;

  private static final String[] names = { "INVALID_PURL_ID", };

  public static String name(int e) { return names[e]; }
}
