/*
 * Decodes a serialized PSTN info buffer into an SPSTNInfo and hands it to the activity's
 * audio-only component. It then runs the follow-up chosen when the callback was built: refresh the
 * home screen, start the audio conference, or refresh the call-in number layouts.
 */
package com.mivilin.joinme.callback;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.common.JoinMeAsset;
import com.mivilin.joinme.common.SPSTNInfo;
import com.mivilin.joinme.fragment.CallInSettingsFragment;
import com.mivilin.joinme.fragment.HomeScreenFragment;

import com.mivilin.joinme.common.generated.PstnInfo;

import java.nio.ByteBuffer;

public class OpGetPstnInfoCallBack extends JoinMeAsset {
	/**
	 * Chosen per request, so one callback class can serve several callers that need PSTN info for
	 * different follow-ups.
	 */
	public enum CallBackAction {
		UPDATE_HOME_SCREEN,
		START_CALL,
		SHOW_CALLIN_DETAILS,
	};
	
	private JoinMeFragmentActivity mActivity = null;
	private CallBackAction mAction = null;
	
	public OpGetPstnInfoCallBack(JoinMeFragmentActivity a, CallBackAction action) {
		mActivity = a;
		mAction = action;
	}
	
	public void opGetPstnInfoCallBackHandler (byte[] pstnInfoBuffer) {
		SPSTNInfo pstnInfo = new SPSTNInfo(PstnInfo.getRootAsPstnInfo(ByteBuffer.wrap(pstnInfoBuffer)));

				// The info is handed over before the switch, so each follow-up runs after the
				// audio-only component has received it.
				mActivity.getAudioOnly().onPSTNInfoUpdated(pstnInfo);
				switch (mAction) {
					case UPDATE_HOME_SCREEN:
						HomeScreenFragment homeScreenFragment = HomeScreenFragment.find(mActivity);
						// The logged-in view is shown only when the home screen fragment exists
						// and is visible; otherwise the info is just stored.
						if (homeScreenFragment != null && homeScreenFragment.isVisible()) {
							homeScreenFragment.showLoggedInView();
						}
						break;
					case START_CALL:
		    			// Start the conference call.
						mActivity.getAudioOnly().startAudioConference();
						break;
					case SHOW_CALLIN_DETAILS:
						CallInSettingsFragment  callInSettingsFragment = CallInSettingsFragment.find(mActivity);
						// Updating numbers is only required if fragment is visible.
						if (callInSettingsFragment != null && callInSettingsFragment.isVisible()) {
							callInSettingsFragment.updateNumberLayouts();
						}
						break;
				}
	};
};
