/*
 * Holds a snapshot of viewer UI flags read from one JSON object at construction: viewer state,
 * nested button state, screen saver, undo and redo availability, and whether all viewers may
 * annotate.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.common.enums.EViewerState;
import com.mivilin.joinme.util.LMIException;

import org.json.JSONObject;

public class SUIState extends JoinMeAsset
{
	public static final String TAG = "SUIState";

	public EViewerState ViewerState;

	public SButtonState ButtonState;

	public boolean EnableScreenSaver;

    public boolean CanUndo;

    public boolean CanRedo;

    public boolean AllViewersCanAnnotate;

    public SUIState(JSONObject js)
	{
		super();
		
		// EViewerState.getByValue turns the stored integer into an enum constant.
		ViewerState = EViewerState.getByValue (fromJson_Integer (js, "ViewerState"));

		ButtonState = SButtonState.fromJson (js, "ButtonState");

		EnableScreenSaver = fromJson_Boolean(js, "EnableScreenSaver");

        CanUndo = fromJson_Boolean(js, "CanUndo");

        CanRedo = fromJson_Boolean(js, "CanRedo");

        AllViewersCanAnnotate = fromJson_Boolean(js, "AllViewersCanAnnotate");
    }

	/**
	 * A null label reads the fields from JSONObj itself instead of from a nested object.
	 */
	public static SUIState fromJson(JSONObject JSONObj, String LabeledObj)
	{
		return fromJson(LabeledObj instanceof String ? fromJson_JsonObject(JSONObj, LabeledObj) : JSONObj);
	}

	public static SUIState fromJson(JSONObject JSONObj)
	{
		return new SUIState(JSONObj);
	}

	@Override
	public JSONObject toJson()
	{
	    LMIException.handleException (TAG,
	                                  new Exception ("NotImplemented"));

	    return null;
	}

};
