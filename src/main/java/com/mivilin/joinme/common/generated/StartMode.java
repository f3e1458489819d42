/*
 * Integer codes 0 to 6 with matching labels. name() uses the code as an array index, so names must
 * keep the constants' order, and codes outside 0 to 6 throw ArrayIndexOutOfBoundsException.
 */
package com.mivilin.joinme.common.generated;

@SuppressWarnings("unused")
public final class StartMode {
  private StartMode() { }
  public static final int Normal = 0;
  public static final int RequestPresenterSwap = 1;
  public static final int AcceptPresenterswapOffer = 2;
  public static final int OpenAudiopanel = 3;
  public static final int RequestAnnotation = 4;
  public static final int AcceptAnnotation = 5;
  public static final int ShowTutorial = 6;

  private static final String[] names = { "Normal", "RequestPresenterSwap", "AcceptPresenterswapOffer", "OpenAudiopanel", "RequestAnnotation", "AcceptAnnotation", "ShowTutorial" };

  public static String name(int e) { return names[e]; }
}
