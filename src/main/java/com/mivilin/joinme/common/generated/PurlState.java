package com.mivilin.joinme.common.generated;

public final class PurlState {
  private PurlState() { }
  public static final int None = 0;
  public static final int HaveNotYet = 1;
  public static final int Disable = 2;
  public static final int Enable = 3;

  private static final String[] names = { "None", "HaveNotYet", "Disable", "Enable", };

  /**
   * Values index names directly, so e must be 0 to 3, or ArrayIndexOutOfBoundsException is thrown.
   */
  public static String name(int e) { return names[e]; }
}
