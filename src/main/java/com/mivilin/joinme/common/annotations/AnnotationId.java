/*
 * Identifies an annotation by the peer that created it and that creator's local id, both read from
 * JSON.
 */
package com.mivilin.joinme.common.annotations;

import com.mivilin.joinme.common.JoinMeAsset;

import org.json.JSONObject;

public class AnnotationId extends
		JoinMeAsset
{
	public static final String TAG = "AnnotationId";

	int CreatorLocalID;
	/**
	 * AnnotationType.compareTo reads this to order annotations that have equal ZOrder.
	 */
	int CreatorPeerID;
	
	public static AnnotationId fromJson(JSONObject JSONObj)
	{
		return new AnnotationId(JSONObj);
	}

	public static AnnotationId fromJson(JSONObject JSONObj, String LabeledObj)
	{
		return new AnnotationId(fromJson_JsonObject(JSONObj, LabeledObj, true));
	}
	
	/**
	 * A null object leaves both ids at 0.
	 */
	public AnnotationId(JSONObject JSONObj)
	{
		if (JSONObj instanceof JSONObject)
		{
			CreatorLocalID = fromJson_Integer(JSONObj, "CreatorLocalID");
			
			CreatorPeerID = fromJson_Integer(JSONObj, "CreatorPeerID");
		}
	}
};
