/*
 * Builds a path annotation as FlatBuffers bytes by hand and reads it back through
 * Annotation.fromFlatBuffers. It then uses Robolectric's recorded path to check that the resulting
 * Path starts at the start point and draws its lines in component order.
 */
package com.mivilin.joinme.common.annotations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.common.generated.BaseAnnotation;
import com.mivilin.joinme.common.generated.Component;
import com.mivilin.joinme.common.generated.Path;
import com.mivilin.joinme.common.generated.Point;
import com.mivilin.joinme.common.generated.Rect;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPath;

@RunWith(RobolectricTestRunner.class)
public class AnnotationPathTest {

    /** A stroke of two lines is drawn in the order the presenter drew it. */
    @Test
    public void componentsAreDrawnInOrder() {
        // Both child vectors are finished before startPath, because the builder cannot build one
        // object while another is open.
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // Struct vectors are written back to front, so the point created last, (10,0), ends up at
        // index 0 and (10,10) at index 1.
        Path.startPointsVector(builder, 2);
        Point.createPoint(builder, 10, 10);
        Point.createPoint(builder, 10, 0);
        int points = builder.endVector();
        Path.startComponentsVector(builder, 2);
        Component.createComponent(builder, 2, 0, 1, 0);
        Component.createComponent(builder, 2, 0, 0, 0);
        int components = builder.endVector();
        Path.startPath(builder);
        // Structs are stored inline in their table, so the start point and bounding box are
        // created between startPath and endPath.
        Path.addStartPoint(builder, Point.createPoint(builder, 0, 0));
        Path.addComponents(builder, components);
        Path.addPoints(builder, points);
        Path.addBoundingBox(builder, Rect.createRect(builder, 0, 0, 10, 10));
        int path = Path.endPath(builder);
        BaseAnnotation.startBaseAnnotation(builder);
        // The cast below expects this type value to make fromFlatBuffers return an AnnotationPath.
        BaseAnnotation.addAnnotationType(builder, 1);
        BaseAnnotation.addPath(builder, path);
        builder.finish(BaseAnnotation.endBaseAnnotation(builder));

        AnnotationPath annotation = (AnnotationPath) Annotation.fromFlatBuffers(
                BaseAnnotation.getRootAsBaseAnnotation(builder.dataBuffer()));

        // ShadowPath records each call made on the path, giving a move to the start point and then
        // one line per component.
        List<ShadowPath.Point> drawn = shadowOf(annotation.getPath()).getPoints();
        assertEquals(new ShadowPath.Point(0, 0, ShadowPath.Point.Type.MOVE_TO), drawn.get(0));
        assertEquals(new ShadowPath.Point(10, 0, ShadowPath.Point.Type.LINE_TO), drawn.get(1));
        assertEquals(new ShadowPath.Point(10, 10, ShadowPath.Point.Type.LINE_TO), drawn.get(2));
    }
}
