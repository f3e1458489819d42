/*
 * An annotation point that also records when it was parsed on this device.
 */
package com.mivilin.joinme.common.annotations;

import org.json.JSONObject;

public class AnnotationTimePoint extends AnnotationPoint
{
	public static final String TAG = "AnnotationTimePoint";

	public long time;

	public static AnnotationTimePoint fromJson(JSONObject JSONObj)
	{
		return new AnnotationTimePoint(JSONObj);
	}
	
	public static AnnotationTimePoint fromJson(JSONObject JSONObj, String LabeledObj)
	{
		return new AnnotationTimePoint(fromJson_JsonObject(JSONObj, LabeledObj, true));
	}
	
	public AnnotationTimePoint (JSONObject JSONObj)
	{
		super (JSONObj);
		// The time comes from the local clock at construction, in milliseconds since the epoch,
		// not from the JSON.
		time = System.currentTimeMillis();
	}

	public long getTime ()
	{
		return time;
	}
};
