/*
 * Applies Gravity across API levels: from JELLY_BEAN_MR1 on, the layout direction is passed to
 * Gravity; earlier it is dropped.
 */
package com.mivilin.joinme;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

public final class z3
{
	public static void a(int gravity, int width, int height, Rect container, Rect outRect, int layoutDirection) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Gravity.apply(gravity, width, height, container, outRect, layoutDirection);
		} else {
			Gravity.apply(gravity, width, height, container, outRect);
		}
	}

	public static int b(int gravity, int layoutDirection) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Gravity.getAbsoluteGravity(gravity, layoutDirection);
		}
		// Before JELLY_BEAN_MR1 the direction is ignored and only the one bit that -8388609 lacks
		// is cleared.
		return gravity & -8388609;
	}
}
