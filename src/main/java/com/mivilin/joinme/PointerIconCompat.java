/*
 * Wraps a system pointer icon on Android N and later, where PointerIcon exists; on older releases
 * the wrapper holds null.
 */
package com.mivilin.joinme;

import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;

public final class PointerIconCompat {

  private Object icon;

  private PointerIconCompat(Object icon) {
    this.icon = icon;
  }

  public static PointerIconCompat create(Context context, int type) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return new PointerIconCompat(PointerIcon.getSystemIcon(context, type));
    }

    return new PointerIconCompat(null);
  }

  /**
   * Returns a PointerIcon to cast, or null below N.
   */
  public Object getIcon() {
    return icon;
  }

}
