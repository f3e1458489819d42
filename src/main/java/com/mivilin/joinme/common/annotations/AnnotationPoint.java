package com.mivilin.joinme.common.annotations;

import android.graphics.Point;

/**
 * A pointer sample: integer coordinates plus the wall-clock time in milliseconds, which is used to
 * age trail points out.
 */
public class AnnotationPoint {
    private final Point mCoord;
    private long mTime = 0;

    /**
     * <p>Constructor Method</p>
     * @param x a int.
     * @param y a int.
     */
    public AnnotationPoint(int x, int y) {
        this.mCoord = new Point(x, y);
        this.mTime = System.currentTimeMillis();
    }

    /**
     * <p>getCoord method</p>
     * @return a {@link Point} object.
     */
    Point getCoord() {
        return this.mCoord;
    }

    /**
     * <p>getTime method</p>
     * @return a long.
     */
    public long getTime() {
        return this.mTime;
    }
}
