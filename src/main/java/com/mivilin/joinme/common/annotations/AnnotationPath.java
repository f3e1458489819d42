/*
 * Turns one FlatBuffer base annotation into a drawable Android path with its own fill and stroke
 * paints, then paints it onto a canvas. The constructor reads the style fields and builds a fill
 * paint and a stroke paint only for the flags that ask for them. It applies join and cap styles to
 * whichever paints exist, then replays the FlatBuffer path components into an Android Path while
 * tracking the current point. It also keeps the last arc's rotation and bounding rectangle, which
 * the draw method uses to rotate the whole path. Updating from another path takes over that path's
 * built Path, paints and rectangles.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.common.enums.EPathFlag;
import com.mivilin.joinme.common.generated.BaseAnnotation;
import com.mivilin.joinme.common.generated.Color;
import com.mivilin.joinme.common.generated.Component;
import com.mivilin.joinme.common.generated.Point;
import com.mivilin.joinme.util.DeviceUtils;

import java.util.EnumSet;

class AnnotationPath extends Annotation {

    private final static Logger LOG = LoggerFactory.getLogger(AnnotationPath.class);

    /**
     * Integer bounds taken from the FlatBuffer bounding box; they stay all zeros when the message
     * carries no path.
     */
    private Rect mRect;
    /**
     * Bounds of the last arc component read, centred on its rotation centre; the centre of this
     * rectangle is the pivot for the canvas rotation in onDraw.
     */
    private Rect mArcBoundingRect;
    /**
     * Rotation in radians from the last arc component; zero means onDraw draws without rotating.
     */
    private double mArcRotation = 0.0;
    private int mCapStyle;
    private Color mFillColor;
    private EnumSet<EPathFlag> mFlags;
    private int mJoinStyle;
    private Color mLineColor;
    private double mLineWidth;
    private double mMiterLimit;
    private Path mPath;
    /**
     * Each paint is null unless its flag is set, and onDraw skips a null paint, so a path with
     * neither flag draws nothing.
     */
    private Paint mPathFillPaint, mPathStrokePaint;

    /**
     * <p>Constructor Method</p>
     * Parses the FlatBuffer data to populate the path fields.
     * @param fbAnnotation a {@link BaseAnnotation} object.
     */
    AnnotationPath(BaseAnnotation fbAnnotation) {
        super(fbAnnotation);

        this.mCapStyle = fbAnnotation.capStyle();
        this.mFillColor = fbAnnotation.fillColor();
        // Turns the bit flags into an enum set so the fill and stroke checks below become
        // membership tests.
        this.mFlags = DeviceUtils.enumSetFromFlags(fbAnnotation.pathFlags(), EPathFlag.class);
        this.mJoinStyle = fbAnnotation.joinStyle();
        this.mLineColor = fbAnnotation.lineColor();
        this.mLineWidth = fbAnnotation.lineWidth();
        this.mMiterLimit = fbAnnotation.miterLimit();
        this.mRect = new Rect(0, 0, 0, 0); // AnnotationPath Bounding Rect
        this.mArcBoundingRect = new Rect(0, 0, 0, 0); // Arc4C bounding Rect

        if (mFlags.contains(EPathFlag.PathFlagFill)) {
            this.mPathFillPaint = new Paint();
            // The colour components are packed into one ARGB int, the form Android paints expect.
            this.mPathFillPaint.setColor(android.graphics.Color.argb(this.mFillColor.alpha(), this.mFillColor.red(), this.mFillColor.green(), this.mFillColor.blue()));
            this.mPathFillPaint.setStyle(Paint.Style.FILL);
            this.mPathFillPaint.setAntiAlias(true);
        }
        if (mFlags.contains(EPathFlag.PathFlagStroke)) {
            this.mPathStrokePaint = new Paint();
            this.mPathStrokePaint.setColor(android.graphics.Color.argb(this.mLineColor.alpha(), this.mLineColor.red(), this.mLineColor.green(), this.mLineColor.blue()));
            this.mPathStrokePaint.setStrokeWidth((float) this.mLineWidth);
            this.mPathStrokePaint.setStyle(Paint.Style.STROKE);
            // The miter limit only has an effect when the join style below selects miter joins.
            this.mPathStrokePaint.setStrokeMiter((float) this.mMiterLimit);
            this.mPathStrokePaint.setAntiAlias(true);
        }

        Paint porterDuffClear = new Paint();
        porterDuffClear.setStyle(Paint.Style.FILL_AND_STROKE);
        porterDuffClear.setColor(android.graphics.Color.RED);
        porterDuffClear.setStrokeWidth(10);

        // Join codes 0, 1 and 2 select miter, round and bevel joins; any other code leaves each
        // paint with its default join. The null checks cover paints that were never created
        // because their flag was absent.
        switch (this.mJoinStyle) {
            case 0: {
                if (this.mPathFillPaint instanceof Paint)
                    this.mPathFillPaint.setStrokeJoin(Paint.Join.MITER);
                if (this.mPathStrokePaint instanceof Paint)
                    this.mPathStrokePaint.setStrokeJoin(Paint.Join.MITER);
                break;
            }
            case 1: {
                if (this.mPathFillPaint instanceof Paint)
                    this.mPathFillPaint.setStrokeJoin(Paint.Join.ROUND);
                if (this.mPathStrokePaint instanceof Paint)
                    this.mPathStrokePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            }
            case 2: {
                if (this.mPathFillPaint instanceof Paint)
                    this.mPathFillPaint.setStrokeJoin(Paint.Join.BEVEL);
                if (this.mPathStrokePaint instanceof Paint)
                    this.mPathStrokePaint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            }
            default:
        }

        // Cap codes 0, 1 and 2 select butt, round and square caps; any other code keeps each
        // paint's default cap.
        switch (this.mCapStyle) {
            case 0: {
                if (this.mPathFillPaint instanceof Paint)
                    this.mPathFillPaint.setStrokeCap(Paint.Cap.BUTT);
                if (this.mPathStrokePaint instanceof Paint)
                    this.mPathStrokePaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            }
            case 1: {
                if (this.mPathFillPaint instanceof Paint)
                    this.mPathFillPaint.setStrokeCap(Paint.Cap.ROUND);
                if (this.mPathStrokePaint instanceof Paint)
                    this.mPathStrokePaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            }
            case 2: {
                if (this.mPathFillPaint instanceof Paint)
                    this.mPathFillPaint.setStrokeCap(Paint.Cap.SQUARE);
                if (this.mPathStrokePaint instanceof Paint)
                    this.mPathStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            }
            default:
        }

        // Parse the FlatBuffer path data and populate an Android Path object.
        this.mPath = new Path();
        com.mivilin.joinme.common.generated.Path mFbPath = fbAnnotation.path();
        // Tracks the current point across components because arcs and curves on an empty path
        // start from it; it begins at the path's start point.
        PointF mPrevPoint = new PointF();
        if (mFbPath != null) {
            // Set the start point
            mPrevPoint.set(mFbPath.startPoint().x(), mFbPath.startPoint().y());
            // Path components

            for (int iComponent = 0; iComponent < mFbPath.componentsLength(); iComponent++) {

                // The start point is moved to before the first component, whatever its type.
                if (iComponent == 0) {
                    this.mPath.moveTo(mFbPath.startPoint().x(), mFbPath.startPoint().y());
                }

                Component component = mFbPath.components(iComponent);
                switch (component.componentType()) {
                    case 4: {
                        // An arc reads two consecutive points from its point index and five
                        // consecutive scalars from its scalar index: radius x, radius y, rotation,
                        // start angle and sweep angle.
                        Point arc4CEndPoint = mFbPath.points(component.pointIndex());
                        Point arc4CRotCenter = mFbPath.points(component.pointIndex() + 1);
                        double radiusX = mFbPath.scalars(component.scalarIndex());
                        double radiusY = mFbPath.scalars(component.scalarIndex() + 1);
                        // Each arc overwrites the rotation, so with several arcs onDraw rotates
                        // the whole path by the last arc's value.
                        this.mArcRotation = mFbPath.scalars(component.scalarIndex() + 2);
                        double startAngle = mFbPath.scalars(component.scalarIndex() + 3);
                        double sweepAngle = mFbPath.scalars(component.scalarIndex() + 4);

                        // The bounds are the rotation centre plus or minus each radius, truncated
                        // to int; for example, centre (100, 50) with radii 30 and 20 gives left
                        // 70, top 30, right 130 and bottom 70.
                        this.mArcBoundingRect = new Rect(
                                ((int) ((arc4CRotCenter.x() - radiusX))),
                                ((int) ((arc4CRotCenter.y() - radiusY))),
                                ((int) ((arc4CRotCenter.x() + radiusX))),
                                ((int) ((arc4CRotCenter.y() + radiusY)))
                        );

                        LOG.debug("endPoint: " + debugPoint(arc4CEndPoint) +
                                "\nradiusX: " + radiusX +
                                "\nradiusY: " + radiusY +
                                "\nmArcRotation: " + this.mArcRotation +
                                "\nstartAngle: " + startAngle +
                                "\nsweepAngle: " + sweepAngle);
                        // Moves to the current point before adding the arc; addArc itself starts a
                        // new contour at the arc's first point.
                        this.mPath.moveTo(mPrevPoint.x, mPrevPoint.y);
                        // Angles are stored in radians and converted to degrees for Android, so a
                        // sweep of π/2 becomes 90 degrees. The tracked current point is left as it
                        // was before the arc.
                        this.mPath.addArc(new RectF(this.mArcBoundingRect), (float) Math.toDegrees(startAngle),  (float) Math.toDegrees(sweepAngle));
                        break;
                    }
                    case 3: {
                        // A cubic reads three consecutive points: two control points and then the
                        // end point.
                        Point cubicFirstPoint = mFbPath.points(component.pointIndex());
                        Point cubicSecondPoint = mFbPath.points(component.pointIndex() + 1);
                        Point cubicThirdPoint = mFbPath.points(component.pointIndex() + 2);

                        LOG.debug("Cubic 1st: " + debugPoint(cubicFirstPoint) +
                                "\nCubicSecond: " + debugPoint(cubicSecondPoint) +
                                "\nCubicThird: " + debugPoint(cubicThirdPoint));

                        // A curve continues the current contour; only on an empty path does it
                        // open one at the current point.
                        if (this.mPath.isEmpty()) {
                            this.mPath.moveTo(mPrevPoint.x, mPrevPoint.y);
                        }

                        this.mPath.cubicTo(cubicFirstPoint.x(), cubicFirstPoint.y(),    //First anchor
                                cubicSecondPoint.x(), cubicSecondPoint.y(),
                                cubicThirdPoint.x(), cubicThirdPoint.y()            //End point
                                );

                        // The curve's end becomes the current point for a following arc or
                        // empty-path curve.
                        mPrevPoint.set(cubicThirdPoint.x(), cubicThirdPoint.y());

                        break;
                    }
                    case 0: {
                        // A close ends the current contour.
                        this.mPath.close();
                        break;
                    }
                    case 1: {
                        // A move starts a new contour at the given point and makes it the current
                        // point.
                        Point moveToEndPoint = mFbPath.points(component.pointIndex());

                        this.mPath.moveTo(moveToEndPoint.x(), moveToEndPoint.y());
                        mPrevPoint.set(moveToEndPoint.x(), moveToEndPoint.y());
                        LOG.info("MoveTo: " + debugPoint(moveToEndPoint));
                        break;
                    }
                    case 2: {
                        Point lineToEndPoint = mFbPath.points(component.pointIndex());

                        // A line extends the current contour and advances the current point to its
                        // end.
                        this.mPath.lineTo(lineToEndPoint.x(), lineToEndPoint.y());
                        mPrevPoint.set(lineToEndPoint.x(), lineToEndPoint.y());
                        break;
                    }
                    default:
                        // Unknown component types are logged and skipped, and the remaining
                        // components are still replayed.
                        LOG.error("invalid path component type: " + component.componentType());
                        break;
                }
            }
            com.mivilin.joinme.common.generated.Rect pathBoundingBox = mFbPath.boundingBox();
            // The FlatBuffer box is position plus size; it is converted to edges and truncated, so
            // x 10.7, y 5, width 20 and height 8 become left 10, top 5, right 30 and bottom 13.
            this.mRect = new Rect(
                    ((int) (pathBoundingBox.x())),
                    ((int) (pathBoundingBox.y())),
                    ((int) (pathBoundingBox.x() + pathBoundingBox.width())),
                    ((int) (pathBoundingBox.y() + pathBoundingBox.height()))
            );

            LOG.debug(this.mPath.toString());

        } else LOG.info("AnnotationPath: underlying Path object is null!");
    }

    /**
     * Formats a point as "x, y" for the log messages above.
     */
    private String debugPoint(Point point) {
        return point.x() + ", " + point.y();
    }


    /**
     * <p>getLineWidth method</p>
     * @return a double.
     */
    double getLineWidth() {
        // The peer set pads an old path's bounds by this width when working out the area to
        // redraw.
        return this.mLineWidth;
    }

    /**
     * <p>getPath method</p>
     * @return a {@link Path} object.
     */
    public Path getPath() {
        return this.mPath;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotation is applied only when DeviceUtils.doubleEquals reports a non-zero value; save
        // and restore keep it from carrying over to whatever the canvas draws next.
        boolean needsArcRotation = !DeviceUtils.doubleEquals(this.mArcRotation, 0.0);
        if (needsArcRotation) {
            canvas.save();
            // Pivots around the centre of the last arc's bounds, converting the stored radians to
            // degrees.
            canvas.rotate((float) Math.toDegrees(mArcRotation), mArcBoundingRect.centerX(), mArcBoundingRect.centerY());
        }

        // Fill is drawn before stroke, so the outline sits on top of the filled area.
        if (mPathFillPaint != null) {
            canvas.drawPath(mPath, mPathFillPaint);
        }
        if (mPathStrokePaint != null) {
            canvas.drawPath(mPath, mPathStrokePaint);
        }

        if (needsArcRotation) {
            canvas.restore();
        }
    }

    /**
     * <p>getRect method</p>
     * @return a {@link Rect} object.
     */
    public Rect getRect() {
        return this.mRect;
    }

    @Override
    public void updateAnnotation(Annotation annotation) {
        super.updateAnnotation(annotation);

        // Throws ClassCastException when the source is not a path; the peer set catches that
        // exception around its path update.
        AnnotationPath one = (AnnotationPath) annotation;

        this.mCapStyle = one.mCapStyle;
        this.mFillColor = one.mFillColor;
        this.mFlags = one.mFlags;
        this.mJoinStyle = one.mJoinStyle;
        this.mLineColor = one.mLineColor;
        this.mLineWidth = one.mLineWidth;
        this.mMiterLimit = one.mMiterLimit;
        // Fields are copied by reference, so afterwards this object and the source share the same
        // Path, Paint and Rect instances; the paints are not rebuilt from the copied colours and
        // flags.
        this.mPath = one.mPath;
        this.mPathFillPaint = one.mPathFillPaint;
        this.mPathStrokePaint = one.mPathStrokePaint;
        this.mRect = one.mRect;
        this.mArcRotation = one.mArcRotation;
        this.mArcBoundingRect = one.mArcBoundingRect;
    }
}
