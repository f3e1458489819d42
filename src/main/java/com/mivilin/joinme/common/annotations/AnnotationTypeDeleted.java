/*
 * Stands for a deleted annotation: it keeps the shared id, modifier and Z order fields from JSON
 * so it can still be matched and sorted, but it draws nothing.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;

import org.json.JSONObject;

public class AnnotationTypeDeleted extends
		AnnotationType
{
	public static final String TAG = "AnnotationTypeDeleted";

	public static AnnotationTypeDeleted fromJson(JSONObject JSONObj)
	{
		return new AnnotationTypeDeleted(JSONObj);
	}
	
	public static AnnotationTypeDeleted fromJson(JSONObject JSONObj, String LabeledObj)
	{
		return fromJson(fromJson_JsonObject (JSONObj, LabeledObj, true));
	}
	
	public AnnotationTypeDeleted (JSONObject JSONObj)
	{
			super (JSONObj);
	}

	@Override
	public void onDraw (Canvas canvas)
	{
		// We draw absolutely nothing and that is what we want.
	}
};
