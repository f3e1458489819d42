/*
 * Holds session descriptions parsed one per element of a JSON array, in array order, in the public
 * SessionDescs list.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.util.LMIException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SSessionDescSet extends
		JoinMeAsset
{
	public static final String TAG = "SSessionDescSet";

	/**
	 * The SessionDescs initializer runs before this body even though it is declared last, so the
	 * list exists when elements are added.
	 */
	public SSessionDescSet (JSONArray SessionDescs)
	{
		super ();

		for (int Index = 0;
		Index < SessionDescs.length ();
		++Index)
		{
			JSONObject obj = fromJson_JsonObjectAt (SessionDescs, Index);

			SSessionDesc SessionDesc = SSessionDesc.fromJson (obj);
			addSessionDesc (SessionDesc);

		}
	}

	public static SSessionDescSet fromJson (JSONObject JSONObj)
	{
		LMIException.handleException (TAG,
									  new Exception ("NotImplemented"));

		return null;
	}

	public static SSessionDescSet fromJson (JSONArray JSONObj)
	{
		return new SSessionDescSet (JSONObj);
	}

	/**
	 * With a label, reads the array stored under it and parses that array through the JSONArray
	 * overload.
	 */
	public static SSessionDescSet fromJson (JSONObject JSONObj,
											String Label)
	{
		JSONArray SubObj = null;
		if (Label instanceof String)
		{
			SubObj = fromJson_JsonArray (JSONObj,
										 Label);
		}

		return fromJson (SubObj);
	}

	@Override
	public JSONObject toJson ()
	{
		LMIException.handleException (TAG,
									  new Exception ("NotImplemented"));

		return null;
	}

	public void addSessionDesc (SSessionDesc SessionDesc)
	{
		SessionDescs.add (SessionDesc);
	}

	public List<SSessionDesc> SessionDescs = new ArrayList<SSessionDesc> ();
};
