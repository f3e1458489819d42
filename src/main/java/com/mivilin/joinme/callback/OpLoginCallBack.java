/*
 * Reacts to the login result: on success the common layer's session is exited, and on failure the
 * activity shows the home screen with no error code.
 */
package com.mivilin.joinme.callback;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EErrorCode;

public class OpLoginCallBack {
	private JoinMeFragmentActivity mActivity = null;
	
	public OpLoginCallBack(JoinMeFragmentActivity a) {
		mActivity = a;
	}
	
	public void opLoginCallBackHandler (boolean isSuccess){
		if (isSuccess) {
			AppGlobals.getCommon().opExitSession();
		} else {
					mActivity.setHomeScreenFragment(EErrorCode.NoError);
		}
		return;
	}
};
