/*
 * Builds a drawable path annotation from JSON. The constructor reads cap, join, colours, flags,
 * line width and miter limit, and creates a fill Paint and a stroke Paint only when the matching
 * path flag is set. It then walks the flat "m_Path" array into an android Path and reads the
 * "rect" bounds. onDraw paints that one Path with whichever Paints exist, and updateAnnotation
 * takes over every field from a newer parsed instance, so the next draw uses the new path and
 * paints.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivilin.joinme.common.JoinMeFlagSet;
import com.mivilin.joinme.common.enums.ECapStyle;
import com.mivilin.joinme.common.enums.EJoinStyle;
import com.mivilin.joinme.common.enums.EPathFlag;
import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Path annotation: the path components of the "m_Path" array are combined
 * into one path, drawn with an optional fill and an optional stroke.
 */
public class AnnotationTypePath extends AnnotationType {
    /**
     * The logger is keyed by TAG; path parsing problems such as a non-string component name are
     * logged here rather than thrown.
     */
    private final static Logger log = LoggerFactory.getLogger(AnnotationTypePath.TAG);
    public static final String TAG = "AnnotationTypePath";

    public ECapStyle CapStyle;
    public AnnotationColor FillColor;
    public JoinMeFlagSet<EPathFlag> Flags;
    public EJoinStyle JoinStyle;
    public AnnotationColor LineColor;
    public float LineWidth;
    public float MiterLimit;
    /**
     * PathObj holds every contour built from "m_Path", and the fill and stroke Paints both draw
     * this same object.
     */
    public Path PathObj;
    /**
     * PathFillPaint and PathStrokePaint stay null when their path flag is clear, and every later
     * use checks for that with instanceof.
     */
    public Paint PathFillPaint;
    public Paint PathStrokePaint;
    /**
     * Rect holds the bounds as left, top, right, bottom, converted from the left, top, width,
     * height stored in the JSON.
     */
    public RectF Rect;

    public static AnnotationTypePath fromJson(JSONObject json) {
        return new AnnotationTypePath(json);
    }

    /**
     * Picks the sub-object stored under owner with fromJson_JsonObject and parses that sub-object,
     * not json itself.
     */
    public static AnnotationTypePath fromJson(JSONObject json, String owner) {
        JSONObject subJson = fromJson_JsonObject(json, owner);
        return fromJson(subJson);
    }


    private AnnotationTypePath() {
    }

    public AnnotationTypePath(JSONObject json) {
        super(json);

        CapStyle = ECapStyle.fromJson(json, "m_CapStyle");
        FillColor = AnnotationColor.fromJson(json, "m_FillColor");

        // The flag set is read untyped and cast to EPathFlag; the fill and stroke checks below
        // depend on it.
        Flags = (JoinMeFlagSet<EPathFlag>) JoinMeFlagSet.fromJson(json,
                "m_Flags");

        JoinStyle = EJoinStyle.fromJson(json, "m_JoinStyle");
        LineColor = AnnotationColor.fromJson(json, "m_LineColor");
        LineWidth = fromJson_Float(json, "m_LineWidth");
        MiterLimit = fromJson_Float(json, "m_MiterLimit");

        // Fill and stroke are independent: with both flags set the path is filled and then
        // outlined, and with neither no Paint exists and onDraw draws nothing.
        if (Flags.isSet(EPathFlag.PathFlagFill)) {
            PathFillPaint = new Paint();
            PathFillPaint.setColor(FillColor.getColor());
            PathFillPaint.setStyle(Paint.Style.FILL);
            PathFillPaint.setAntiAlias(true);
        }
        if (Flags.isSet(EPathFlag.PathFlagStroke)) {
            PathStrokePaint = new Paint();
            PathStrokePaint.setColor(LineColor.getColor());
            PathStrokePaint.setStrokeWidth(LineWidth);
            PathStrokePaint.setStyle(Paint.Style.STROKE);
            PathStrokePaint.setStrokeMiter(MiterLimit);
            PathStrokePaint.setAntiAlias(true);
        }


        // Join and cap are applied to each Paint that was created; a null Paint fails the
        // instanceof test and is skipped. On the fill Paint these settings have no visible effect
        // while its style is FILL.
        switch (JoinStyle) {
            case Bevel:
                if (PathFillPaint instanceof Paint) {
                    PathFillPaint
                            .setStrokeJoin(Paint.Join.BEVEL);
                }
                if (PathStrokePaint instanceof Paint) {
                    PathStrokePaint.setStrokeJoin(Paint.Join.BEVEL);
                }
                break;
            case Miter:
                if (PathFillPaint instanceof Paint) {
                    PathFillPaint
                            .setStrokeJoin(Paint.Join.MITER);
                }
                if (PathStrokePaint instanceof Paint) {
                    PathStrokePaint.setStrokeJoin(Paint.Join.MITER);
                }
                break;
            case Round:
                if (PathFillPaint instanceof Paint) {
                    PathFillPaint
                            .setStrokeJoin(Paint.Join.ROUND);
                }
                if (PathStrokePaint instanceof Paint) {
                    PathStrokePaint.setStrokeJoin(Paint.Join.ROUND);
                }
                break;
        }

        switch (CapStyle) {
            case Butt:
                if (PathFillPaint instanceof Paint) {
                    PathFillPaint.setStrokeCap(Paint.Cap.BUTT);
                }
                if (PathStrokePaint instanceof Paint) {
                    PathStrokePaint.setStrokeCap(Paint.Cap.BUTT);
                }
                break;
            case Round:
                if (PathFillPaint instanceof Paint) {
                    PathFillPaint.setStrokeCap(Paint.Cap.ROUND);
                }
                if (PathStrokePaint instanceof Paint) {
                    PathStrokePaint
                            .setStrokeCap(Paint.Cap.ROUND);
                }
                break;
            case Square:
                if (PathFillPaint instanceof Paint) {
                    PathFillPaint.setStrokeCap(Paint.Cap.SQUARE);
                }
                if (PathStrokePaint instanceof Paint) {
                    PathStrokePaint
                            .setStrokeCap(Paint.Cap.SQUARE);
                }
                break;
        }

        PathObj = new Path();

        // m_Path is flat: each component name is followed by its coordinates, e.g.
        // ["move",0,0,"line",10,0,"close"]. The index i is advanced inside each case by the number
        // of values it consumes, which is why the loop header has no increment.
        JSONArray pathArray = fromJson_JsonArray(json, "m_Path");
        // startPos tracks the last point reached, so lines and curves know where the pen is.
        PointF startPos = new PointF();
        for (int i = 0; i < pathArray.length(); ) {
            // The name entry is consumed before its type is checked, so a non-string entry
            // advances i by one and the next entry is tried as a name.
            Object comptypeObj = fromJson_ObjectAt(pathArray, i++);
            String comptypeStr;
            if (!(comptypeObj instanceof String)) {
                log.error("expected path component type name");
                continue;
            } else {
                comptypeStr = (String) comptypeObj;
            }

            Object typeEnumObj = EPathComponentType.getByName(comptypeStr);
            if (!(typeEnumObj instanceof EPathComponentType)) {
                log.error("invalid path component, skipping rest");
                continue;
            }
            EPathComponentType type = (EPathComponentType) typeEnumObj;
            switch (type) {
                // An arc is passed to LMIException.handleException and adds nothing to the path;
                // only its name entry is consumed.
                case arc:
                    LMIException.handleException(TAG, new Exception("NotImplemented"));
                    break;
                case close:
                    // A close has no coordinates, so only its name entry is consumed and the
                    // current contour is closed.
                    PathObj.close();
                    continue;
                case curve:
                    // A curve consumes six values: two control points, then the end point. Tracing
                    // ["move",0,0,"curve",1,2,3,4,5,6]: move reads indexes 1 and 2, the curve name
                    // is index 3, its values are indexes 4 to 9, and i ends at 10, the array
                    // length.
                    Float cp1x = fromJson_FloatAt(pathArray, i++);
                    Float cp1y = fromJson_FloatAt(pathArray, i++);
                    Float cp2x = fromJson_FloatAt(pathArray, i++);
                    Float cp2y = fromJson_FloatAt(pathArray, i++);
                    Float endx = fromJson_FloatAt(pathArray, i++);
                    Float endy = fromJson_FloatAt(pathArray, i++);

                    // A curve continues the current contour, so it is joined to the segment before
                    // it. Only a curve on an empty path opens a contour at the current point.
                    if (PathObj.isEmpty()) {
                        PathObj.moveTo(startPos.x, startPos.y);
                    }
                    PathObj.cubicTo(cp1x, cp1y, cp2x, cp2y, endx, endy);
                    // The end point becomes the current point for the next line or curve.
                    startPos.set(endx, endy);
                    break;
                case line:
                    Float linex = fromJson_FloatAt(pathArray, i++);
                    Float liney = fromJson_FloatAt(pathArray, i++);

                    // a line to the current position adds nothing
                    if (linex == startPos.x && liney == startPos.y) {
                        break;
                    }

                    PathObj.lineTo(linex, liney);
                    startPos.set(linex, liney);
                    break;
                case move:
                    Float movex = fromJson_FloatAt(pathArray, i++);
                    Float movey = fromJson_FloatAt(pathArray, i++);
                    // A move starts a new contour without drawing, and resets startPos so the
                    // following line or curve begins there.
                    PathObj.moveTo(movex, movey);
                    startPos.set(movex, movey);
                    break;
                default:
                    log.error("invalid path component type: " + type);
            }
        }

        // rect holds left, top, width, height; for example [10, 20, 30, 40] becomes RectF(10, 20,
        // 40, 60).
        JSONArray rectArray = fromJson_JsonArray(json, "rect");
        Float lt = fromJson_FloatAt(rectArray, 0);
        Float tp = fromJson_FloatAt(rectArray, 1);
        Float wd = fromJson_FloatAt(rectArray, 2);
        Float ht = fromJson_FloatAt(rectArray, 3);

        Rect = new RectF(lt, tp, lt + wd, tp + ht);
    }

    @Override
    public void updateAnnotation(AnnotationType newAnnot) {
        // The base class updates its own state first; the cast then throws ClassCastException if
        // newAnnot is not a path annotation.
        super.updateAnnotation(newAnnot);

        AnnotationTypePath newPath = (AnnotationTypePath) newAnnot;

        this.CapStyle = newPath.CapStyle;
        this.FillColor = newPath.FillColor;
        this.Flags = newPath.Flags;
        this.JoinStyle = newPath.JoinStyle;
        this.LineColor = newPath.LineColor;
        this.LineWidth = newPath.LineWidth;
        this.MiterLimit = newPath.MiterLimit;

        // Path, Paint and RectF references are taken over, not copied, so this object and newPath
        // share them afterwards.
        this.PathObj = newPath.PathObj;
        this.PathFillPaint = newPath.PathFillPaint;
        this.PathStrokePaint = newPath.PathStrokePaint;
        this.Rect = newPath.Rect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Fill is drawn before stroke so the outline stays visible on top of the filled area.
        if (PathFillPaint instanceof Paint) {
            canvas.drawPath(this.PathObj, PathFillPaint);
        }

        if (PathStrokePaint instanceof Paint) {
            canvas.drawPath(this.PathObj, PathStrokePaint);
        }
    }
}
