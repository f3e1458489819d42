/*
 * Integer codes for audio conversation modes; Invalid is 255, and there is no name lookup.
 */
package com.mivilin.joinme.common.generated;

public final class AudioConversationType {
  private AudioConversationType() { }
  public static final int Conversation = 0;
  public static final int Presentation = 1;
  public static final int Qa = 2;
  public static final int HostOnly = 3;
  public static final int Invalid = 255;

}
