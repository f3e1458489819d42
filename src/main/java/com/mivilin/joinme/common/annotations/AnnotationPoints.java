/*
 * Parses a JSON array into an ordered list of annotation points, one per element, keeping array
 * order.
 */
package com.mivilin.joinme.common.annotations;

import com.mivilin.joinme.common.JoinMeAsset;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnotationPoints extends
		JoinMeAsset
{
	public static final String TAG = "SAnnotationPoints";

	public List<AnnotationPoint> points = new ArrayList<AnnotationPoint> ();

	public AnnotationPoints ()
	{
		super ();
	}

	/**
	 * Reads each element as an object and parses it with AnnotationPoint.fromJson; an empty array
	 * gives an empty list.
	 */
	public AnnotationPoints (JSONArray Points)
	{
		super ();
		
		for (int Index=0; Index < Points.length();++Index)
		{
			JSONObject obj = fromJson_JsonObjectAt (Points, Index);
			
			AnnotationPoint Point = AnnotationPoint.fromJson (obj);
			addPoint (Point);
			
		}
	}

	public static AnnotationPoints fromJson(JSONArray JSONObj)
	{
		return new AnnotationPoints(JSONObj);
	}
	
	public static AnnotationPoints fromJson(JSONObject JSONObj, String LabeledObj)
	{
		return new AnnotationPoints(fromJson_JsonArray (JSONObj, LabeledObj));
	}
	
	public void addPoint(AnnotationPoint Point)
	{
		points.add(Point);
	}
	
	/**
	 * Returns the live list, so changes the caller makes show up here.
	 */
	public List<AnnotationPoint> getPoints()
	{
		return points;
	}
	
};
