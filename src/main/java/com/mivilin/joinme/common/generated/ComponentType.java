/*
 * Integer codes for path component kinds, from close through arc; name maps 0 to 4 to their names
 * and throws for any other value.
 */
package com.mivilin.joinme.common.generated;

public final class ComponentType {
  private ComponentType() { }
  public static final int ComponentTypeClose = 0;
  public static final int ComponentTypeMoveTo = 1;
  public static final int ComponentTypeLineTo = 2;
  public static final int ComponentTypeCurveTo = 3;
  public static final int ComponentTypeArcTo = 4;

  private static final String[] names = { "ComponentTypeClose", "ComponentTypeMoveTo", "ComponentTypeLineTo", "ComponentTypeCurveTo", "ComponentTypeArcTo", };

  public static String name(int e) { return names[e]; }
}
