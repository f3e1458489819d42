/*
 * Integer codes 0 to 6 for session types. name() returns a code's label by array index, so any
 * code outside 0 to 6 throws ArrayIndexOutOfBoundsException.
 */
package com.mivilin.joinme.common.generated;

@SuppressWarnings("unused")
public final class SessionType {
  private SessionType() { }
  public static final int Invalid = 0;
  public static final int Scheduled = 1;
  public static final int OneTime = 2;
  public static final int PersonalUrl = 3;
  public static final int Preview = 4;
  public static final int ClientTicket = 5;
  public static final int Api = 6;

  private static final String[] names = { "Invalid", "Scheduled", "OneTime", "PersonalUrl", "Preview", "ClientTicket", "Api" };

  public static String name(int e) { return names[e]; }
}
