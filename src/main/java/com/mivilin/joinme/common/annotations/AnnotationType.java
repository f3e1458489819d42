/*
 * Base for annotations decoded from JSON: the constructor reads the shared type, id, last modifier
 * and Z order fields, and fromJson picks the subclass from the "AnnotationType" field. Instances
 * sort by Z order, then by creator peer, and each subclass draws itself onto a Canvas.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;

import com.mivilin.joinme.common.JoinMeAsset;
import com.mivilin.joinme.common.enums.EAnnotationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public abstract class AnnotationType extends
		JoinMeAsset implements Comparable<AnnotationType>
{
	public static final String TAG = "AnnotationType";
	private static final Logger log = LoggerFactory.getLogger(TAG);
	
	EAnnotationType Type;
	AnnotationId Id;
	int LastMofiierId;
	int ZOrder;

	protected AnnotationType() { };

	public AnnotationType (JSONObject JSONObj)
	{
		Type = EAnnotationType.fromJson(JSONObj, "AnnotationType");
		Id = AnnotationId.fromJson (JSONObj, "m_ID");
		LastMofiierId = fromJson_Integer (JSONObj, "m_LastModifierID");
		ZOrder = fromJson_Integer (JSONObj, "m_ZOrder");
	}

	/**
	 * An unhandled type is logged and null is returned, so callers must expect null.
	 */
	public static AnnotationType fromJson(JSONObject JSONObj)
	{
		EAnnotationType nType = EAnnotationType.fromJson(JSONObj, "AnnotationType");
		AnnotationType newAnnotation = null;
		switch (nType)
		{
		case PATH:
			newAnnotation = new AnnotationTypePath (JSONObj);
			break;
		case TEXT:
			newAnnotation = new AnnotationTypeText (JSONObj);
			break;
		case DELETED:
			newAnnotation = new AnnotationTypeDeleted (JSONObj);
			break;
		case FUTURE_OBJECT:
			newAnnotation = new AnnotationTypeFutureObject (JSONObj);
			break;
		default:
			log.warn("unknown annotation type: " + nType);
		}
		return newAnnotation;
	}
	
	public static AnnotationType fromJson(JSONObject JSONObj, String Label)
	{
		return fromJson(fromJson_JsonObject (JSONObj, Label));
	}
	
	/**
	 * Copies only the shared fields; subclass fields are left unchanged.
	 */
	public void updateAnnotation(AnnotationType newAnnotationType)
	{
		Type = newAnnotationType.Type;
		Id = newAnnotationType.Id;
		LastMofiierId = newAnnotationType.LastMofiierId;
		ZOrder = newAnnotationType.ZOrder;
	}

	/**
	 * Lower Z order sorts first, and on a tie the lower creator peer id comes first: ZOrder 2
	 * before 5, and at ZOrder 2 peer 3 before peer 7.
	 */
	@Override
	public int compareTo(AnnotationType another)
	{
		// compare first ZOrder and if equals then Id.CreatorPeerID
		return ZOrder == another.ZOrder ? Id.CreatorPeerID - another.Id.CreatorPeerID : ZOrder - another.ZOrder;  
	}

	public abstract void onDraw (Canvas canvas);
};
