/*
 * Text annotation that leaves all parsing to the AnnotationType constructor and draws nothing.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;

import org.json.JSONObject;

public class AnnotationTypeText extends AnnotationType {
    public static final String TAG = "AnnotationTypeText";

    public static AnnotationTypeText fromJson(JSONObject json) {
        return new AnnotationTypeText(json);
    }

    /**
     * Selects the sub-object stored under owner, passing true to fromJson_JsonObject, and parses
     * it.
     */
    public static AnnotationTypeText fromJson(JSONObject json, String owner) {
        JSONObject subJson = fromJson_JsonObject(json, owner, true);
        return fromJson(subJson);
    }

    public AnnotationTypeText(JSONObject json) {
        super(json);
    }


    /**
     * The body is empty, so a text annotation leaves the canvas unchanged.
     */
    @Override
    public void onDraw(Canvas canvas) {
    }
}
