package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.common.generated.AnnotationId;
import com.mivilin.joinme.common.generated.BaseAnnotation;

/**
 * Annotations sort by z-order; equal z-orders fall back to the creator peer id.
 */
public abstract class Annotation implements Comparable<Annotation> {
    private final static Logger LOG = LoggerFactory.getLogger(Annotation.class);

    private int mType; // Annotation type ID
    private AnnotationId mId;  // Unique annotation ID (peer, local ID)
    private int mLastModifierId; // ID of last peer who modified this annotation
    private long mZorder; // Z-order used to establish an overlapping annotation order

    /**
     * <p>Constructor Method</p>
     */
    public Annotation(BaseAnnotation baseAnnotation) {
        // Copies the base fields from the FlatBuffer record.
        mType = baseAnnotation.annotationType();
        mId = baseAnnotation.annotationId();
        mLastModifierId = baseAnnotation.lastModifierId();
        mZorder = baseAnnotation.zOrder();
    }

    /**
     * Type 0 maps to AnnotationDeleted, 1 to AnnotationPath and 2 to AnnotationText. Any other
     * type is logged and returns null, so callers must handle null.
     */
    public static Annotation fromFlatBuffers(BaseAnnotation fbAnnotation) {
        switch (fbAnnotation.annotationType()) {
            case 0: {
                return new AnnotationDeleted(fbAnnotation);
            }
            case 1: {
                return new AnnotationPath(fbAnnotation);
            }
            case 2: {
                return new AnnotationText(fbAnnotation);
            }
            default:
                LOG.warn("unknown annotation type: " + fbAnnotation.annotationType());
        }
        return null;
    }

    /**
     * Equality stays object identity, so two instances with the same AnnotationId are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * <p>getId method</p>
     * @return a {@link AnnotationId} object.
     */
    public AnnotationId getId() {
        return this.mId;
    }

    /**
     * <p>getLastModifierId method</p>
     * @return an a int.
     */
    public int getLastModifierId() {
        return this.mLastModifierId;
    }

    /**
     * <p>getType method</p>
     * @return an a int.
     */
    public int getType() {
        return this.mType;
    }

    /**
     * <p>getZorder method</p>
     * @return a long.
     */
    public long getZorder() {
        return this.mZorder;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * <p>updateAnnotation method</p>
     * Updates annotation variables with corresponding variables from input Annotation
     * @param annotation a {@link com.mivilin.joinme.common.annotations.Annotation} object.
     */
    public void updateAnnotation(Annotation annotation){
        // Replaces every base field, including the id, with the values from the given annotation.
        this.mType = annotation.getType();
        this.mId = annotation.getId();
        this.mLastModifierId = annotation.getLastModifierId();
        this.mZorder = annotation.getZorder();
    }

    public abstract void onDraw(Canvas canvas);

    @Override
    public int compareTo(Annotation other) {
        // If either side has no id, the two compare as equal.
        if(getId()==null||other.getId()==null) return 0;
        // For example, z-orders 5 and 3 give a positive result, so the first sorts after the second. On a z-order
        // tie, the lower creator peer id sorts first.
        if (mZorder == other.getZorder())
            return (getId().creatorPeerId() - other.getId().creatorPeerId());
        else return Long.compare(getZorder(), other.getZorder());
    }
}
