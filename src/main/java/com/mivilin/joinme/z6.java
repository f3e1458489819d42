/*
 * Abstract strategy that builds a Path between a start and end point.
 */
package com.mivilin.joinme;

import android.graphics.Path;

public abstract class z6 {
    public abstract Path a(float startX, float startY, float endX, float endY);
}
