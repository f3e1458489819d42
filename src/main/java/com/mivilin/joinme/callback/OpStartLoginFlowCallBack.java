/*
 * Turns the login-flow parameters into a Bundle and opens the login fragment with it. The
 * parameters are a JSON array with the login URL at index 0 and the result path at index 1, stored
 * under the keys loginurl and resultpath.
 */
package com.mivilin.joinme.callback;

import android.os.Bundle;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.common.JoinMeAsset;

import org.json.JSONArray;

public class OpStartLoginFlowCallBack extends JoinMeAsset {
	private JoinMeFragmentActivity mActivity = null;
	
	public OpStartLoginFlowCallBack(JoinMeFragmentActivity activity) {
		mActivity = activity;
	}
	
	public void opStartLoginFlowCallBackHandler(String actualParams) {
		JSONArray strArray = fromJson_JsonArray(actualParams);
		final Bundle mBundle = new Bundle();
		mBundle.putString("loginurl", fromJsonArray_StringAt(strArray,0));
		mBundle.putString("resultpath", fromJsonArray_StringAt(strArray,1));

				mActivity.setCLSLoginFragment(mBundle);

		return;
	};
};
