/*
 * Extends NestedScrollingParent with versions of each nested-scroll callback (start, accept,
 * pre-scroll, scroll, stop) that take a trailing int type argument, so implementers must supply
 * both the inherited signatures and these five.
 */
package com.mivilin.joinme;

import android.view.View;
import androidx.core.view.NestedScrollingParent;

public interface NestedScrollParent extends NestedScrollingParent {
    void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                        int dxUnconsumed, int dyUnconsumed,
                        int type);

    boolean onStartNestedScroll(View child, View target,
                                int nestedScrollAxes, int type);

    void onNestedScrollAccepted(View child, View target,
                                int nestedScrollAxes, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed,
                           int type);
}
