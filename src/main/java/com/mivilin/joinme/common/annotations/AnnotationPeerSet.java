/*
 * Holds one peer's annotations and live pointer state, and draws the pointer. Annotations sit in a
 * sparse array keyed by their creator local id. updateAnnotations merges another set into this
 * one: it adds new entries, deletes on deletion markers, and updates existing ones in place while
 * invalidating the area an old path covered. On the pointer side, pointerUpdate shows the pointer
 * and appends to a time-ordered trail, pointerTrailPathUpdate prunes old points from the front,
 * and onDraw rebuilds the trail path and paints it with dots on top.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.common.generated.AnnotationId;
import com.mivilin.joinme.common.generated.Color;
import com.mivilin.joinme.common.renderers.IRenderTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnnotationPeerSet {

    private final static Logger LOG = LoggerFactory.getLogger(AnnotationPeerSet.class);
    /**
     * Matched against creator peer ids in the paint list when this set is the incoming side of
     * updateAnnotations.
     */
    private final int mPeerId;

    /**
     * Keyed by creator local id, so a second annotation with the same local id replaces the first.
     */
    private final SparseArray<Annotation> mAnnotationLocalSet;
    private final List<AnnotationPoint> mPointerFingerArray;
    /**
     * Points are kept in the order they were added, and pruning relies on that oldest-first order.
     */
    private final List<AnnotationPoint> mPointerTrailArray;

    /**
     * Reused on every frame; generateTrailPath rewinds and refills it instead of allocating a new
     * path.
     */
    private final Path mPointerTrailPath;
    private final Paint mPointerPaint;
    private final Paint mPointerTrailPaint;

    private AnnotationPoint mPointerCoords;
    /**
     * Starts hidden, so onDraw draws no pointer until the first pointerUpdate.
     */
    private boolean mPointerHidden = true;

    public AnnotationPeerSet(int peerId) {
        this.mPeerId = peerId;
        this.mAnnotationLocalSet = new SparseArray<>();
        this.mPointerFingerArray = new ArrayList<>();
        this.mPointerTrailArray = new ArrayList<>();
        this.mPointerTrailPath = new Path();

        this.mPointerPaint = new Paint();
        this.mPointerPaint.setAntiAlias(true);
        this.mPointerPaint.setStyle(Paint.Style.FILL);

        this.mPointerTrailPaint = new Paint();
        this.mPointerTrailPaint.setAntiAlias(true);
        this.mPointerTrailPaint.setStyle(Paint.Style.STROKE);
        this.mPointerTrailPaint.setStrokeWidth(12);
        this.mPointerTrailPaint.setStrokeCap(Paint.Cap.ROUND);
        // Alpha 50 of 255 keeps the trail faint; setColor later replaces the alpha, which is why
        // pointerUpdate sets it again.
        this.mPointerTrailPaint.setAlpha(50);
    }

    private int getArgbColor(Color color) {
        return android.graphics.Color.argb(color.alpha(), color.red(), color.green(), color.blue());
    }

    private Annotation getAnnotation(int localId) {
        return this.mAnnotationLocalSet.get(localId);
    }

    private Path generateTrailPath() {
        this.mPointerTrailPath.rewind();
        // The first non-null point opens the contour with moveTo and each later one adds a line,
        // so points (0,0), (5,5), (10,0) give moveTo(0,0), lineTo(5,5), lineTo(10,0). Null entries
        // are skipped, and an empty trail yields an empty path.
        boolean bFirst = (this.mPointerTrailArray.size() > 0);

        Iterator<AnnotationPoint> iterator = this.mPointerTrailArray.iterator();
        while (iterator.hasNext()) {
            AnnotationPoint element = iterator.next();
            if (element != null) {
                if (bFirst) {
                    mPointerTrailPath.moveTo(element.getCoord().x, element.getCoord().y);
                    bFirst = false;
                } else {
                    mPointerTrailPath.lineTo(element.getCoord().x, element.getCoord().y);
                }
            }
        }

        return this.mPointerTrailPath;
    }

    /**
     * Annotations without an id are ignored.
     */
    public void addAnnotation(Annotation annotation) {
        AnnotationId annotationId = annotation.getId();
        if (annotationId != null) {
            this.mAnnotationLocalSet.put(annotationId.creatorLocalId(), annotation);
        }
    }

    /**
     * Returns the live array, so changes made by the caller affect this set.
     */
    SparseArray<Annotation> getAnnotationsLocalSet() {
        return this.mAnnotationLocalSet;
    }

    public void onDraw(Canvas canvas) {
        // The trail is drawn first and the pointer and finger dots of radius 6 after it, so the
        // dots sit on top.
        if(!mPointerHidden){
            Path mPointerTrailPath =  generateTrailPath();
            // Paint our pointer trail
            if(mPointerTrailPath != null){
                canvas.drawPath(mPointerTrailPath, mPointerTrailPaint);
            }
            if(mPointerCoords != null){
                canvas.drawCircle(mPointerCoords.getCoord().x, mPointerCoords.getCoord().y, 6, mPointerPaint);
            }

            for(AnnotationPoint fingerCoords : mPointerFingerArray){
                if(fingerCoords != null){
                    canvas.drawCircle(fingerCoords.getCoord().x,fingerCoords.getCoord().y, 6, mPointerPaint);
                }
            }
        }
    }

    /**
     * Only hides the pointer; the trail points and last coordinate stay and reappear with the next
     * pointerUpdate unless pruned first.
     */
    void pointerHide() {
        this.mPointerHidden = true;
    }

    void pointerTrailPathUpdate(Annotations.TrailPathUpdate trailPathUpdate) {
        // Removes trail points older than mOldTime from the front and stops at the first newer
        // one. For times 100, 200 and 300 with mOldTime 250, the first two are removed and
        // mNeedInvalidate is set. mCheckedAny is set whenever the trail has any entry, and null
        // entries are passed over.
        Iterator<AnnotationPoint> iterator = this.mPointerTrailArray.iterator();
        while (iterator.hasNext()) {
            trailPathUpdate.mCheckedAny = true;
            AnnotationPoint element = iterator.next();
            if (element != null) {
                if (element.getTime() < trailPathUpdate.mOldTime) {
                    iterator.remove();
                    trailPathUpdate.mNeedInvalidate = true;
                } else {
                    break;
                }
            }
        }
    }

    void pointerUpdate(AnnotationPoint point, Color color) {
        // Shows the pointer, gives the pointer and trail the same color with the trail kept faint,
        // and appends the point to the trail.
        this.mPointerHidden = false;
        this.mPointerCoords = point;
        this.mPointerPaint.setColor(getArgbColor(color));
        this.mPointerTrailPaint.setColor(getArgbColor(color));
        // Needed because setColor above replaced the alpha with the colour's own.
        this.mPointerTrailPaint.setAlpha(50);
        this.mPointerTrailArray.add(point);
    }

    void updateAnnotations(AnnotationPeerSet incomingAnnotation, List<Annotation> paintTypes, IRenderTarget renderTarget) {
        // Each incoming entry falls into one of three cases. If it is unknown here, it is stored
        // and added to the shared paint list. If it is a deletion marker, it leaves this set and
        // the list. Anything else is merged into the existing object, so references already in the
        // list see the new values.
        for (int i = 0; i < incomingAnnotation.mAnnotationLocalSet.size(); i++) {
            int key = incomingAnnotation.mAnnotationLocalSet.keyAt(i);
            Annotation incomingPaint = incomingAnnotation.mAnnotationLocalSet.get(key);

            if (incomingPaint != null) {
                AnnotationId annotationId = incomingPaint.getId();
                if (annotationId != null) {
                    Annotation oldPaint = getAnnotation(annotationId.creatorLocalId());
                    if (oldPaint == null) {
                        paintTypes.add(incomingPaint);
                        this.mAnnotationLocalSet.put(key, incomingPaint);
                    } else {
                        if (incomingPaint instanceof AnnotationDeleted) {
                            this.mAnnotationLocalSet.remove(key);
                            // A list entry is removed only when both the incoming set's peer id
                            // and the local id agree, so entries from other peers with the same
                            // local id stay.
                            for (Iterator<Annotation> it = paintTypes.iterator(); it.hasNext();) {
                                AnnotationId itAnnotationId = it.next().getId();
                                if (itAnnotationId != null) {
                                    if (itAnnotationId.creatorPeerId() == incomingAnnotation.mPeerId
                                            && itAnnotationId.creatorLocalId() == key) {
                                        it.remove();
                                    }
                                }
                            }
                        } else {
                            if (incomingPaint instanceof AnnotationPath) {
                                try {
                                    // The old bounds are taken before the update because
                                    // updateAnnotation replaces the path. They are widened by the
                                    // old line width: bounds (10, 10, 50, 40) with width 4 give
                                    // (6, 6, 54, 44). roundOut then rounds outward to whole pixels
                                    // before invalidating.
                                    float lineWidth = (float) ((AnnotationPath) oldPaint).getLineWidth();
                                    RectF annotationDirtyCorner = new RectF();
                                    Path oldPath = ((AnnotationPath) oldPaint).getPath();
                                    oldPath.computeBounds(annotationDirtyCorner, false);
                                    RectF trueDirtyRect = new RectF(annotationDirtyCorner.left - lineWidth,
                                            annotationDirtyCorner.top - lineWidth,
                                            annotationDirtyCorner.right + lineWidth,
                                            annotationDirtyCorner.bottom + lineWidth
                                    );
                                    oldPaint.updateAnnotation(incomingPaint);
                                    Rect finalDirtyRect = new Rect();
                                    trueDirtyRect.roundOut(finalDirtyRect);
                                    renderTarget.invalidate(finalDirtyRect);
                                } catch (ClassCastException ex) {
                                    LOG.error("AnnotationPath cast failed!");
                                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                    crashlytics.recordException(ex);
                                }
                            } else {
                                // Other types are merged in place with no invalidation here.
                                oldPaint.updateAnnotation(incomingPaint);
                            }
                        }
                    }
                }
            }
        }
    }

}
