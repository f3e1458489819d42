package com.mivilin.joinme.common.generated;

public final class RecurrenceState {
  private RecurrenceState() { }
  public static final int NotRecurring = 0;
  public static final int Master = 1;
  public static final int Occurence = 2;
  public static final int Exception = 3;

  private static final String[] names = { "NotRecurring", "Master", "Occurence", "Exception", };

  /**
   * e must be 0 to 3. 0, NotRecurring, is also what ScheduledMeetingDetail.recurrenceState()
   * returns when that field is absent.
   */
  public static String name(int e) { return names[e]; }
}
