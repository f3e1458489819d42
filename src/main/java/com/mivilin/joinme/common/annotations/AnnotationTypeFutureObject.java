package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;

import org.json.JSONObject;

/**
 * Built only for the FUTURE_OBJECT type. Only the common fields are parsed, so it keeps an Id and
 * ZOrder and sorts alongside the drawable types.
 */
public class AnnotationTypeFutureObject extends
		AnnotationType
{
	public static final String TAG = "AnnotationTypeFutureObject";

	public static AnnotationTypeFutureObject fromJson(JSONObject JSONObj)
	{
		return new AnnotationTypeFutureObject(JSONObj);
	}
	
	public static AnnotationTypeFutureObject fromJson(JSONObject JSONObj, String LabeledObj)
	{
		return fromJson(fromJson_JsonObject (JSONObj, LabeledObj, true));
	}
	
	public AnnotationTypeFutureObject (JSONObject JSONObj)
	{
			super (JSONObj);
	}

	@Override
	public void onDraw (Canvas canvas)
	{
		// We draw absolutely nothing and that is what we want.
		// Annotation types unknown to this version end up here.
	}
};
