/*
 * Adapts a PointF property so an animator can drive it with one float: set treats the value as a
 * fraction of the path's length and writes the point at that distance to the wrapped property; get
 * returns only the last value set.
 */
package com.mivilin.joinme;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

class PathProperty<T> extends Property<T, Float> {
    private float currentValue;
    private final PathMeasure pathMeasure;
    private final float pathLength;
    private final Property<T, PointF> property;
    /**
     * Reused on every set, so the wrapped property receives the same PointF instance each time and
     * must copy its coordinates.
     */
    private final float[] tmpPosTan = new float[2];
    private final PointF tmpPoint = new PointF();

    PathProperty(Property<T, PointF> property, Path path) {
        super(Float.class, property.getName());
        this.property = property;
        PathMeasure pathMeasure = new PathMeasure(path, false);
        this.pathMeasure = pathMeasure;
        this.pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return Float.valueOf(this.currentValue);
    }

    @Override
    public void set(T object, Float value) {
        this.currentValue = value.floatValue();
        // For a path 200 long, 0.25 gives distance 50; PathMeasure pins distances outside
        // 0..length to the ends.
        this.pathMeasure.getPosTan(this.pathLength * value.floatValue(), this.tmpPosTan, null);
        PointF pointF = this.tmpPoint;
        float[] fArr = this.tmpPosTan;
        pointF.x = fArr[0];
        pointF.y = fArr[1];
        this.property.set(object, pointF);
    }
}
