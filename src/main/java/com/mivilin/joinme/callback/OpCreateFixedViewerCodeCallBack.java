/*
 * Handles the result of creating a fixed viewer code: the JSON parameter string is parsed and,
 * only when its success flag is true, the returned viewer code is stored on the activity's
 * audio-only component.
 */
package com.mivilin.joinme.callback;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.common.JoinMeAsset;

import org.json.JSONObject;

public class OpCreateFixedViewerCodeCallBack extends JoinMeAsset {
    private JoinMeFragmentActivity mActivity = null;

    public OpCreateFixedViewerCodeCallBack(JoinMeFragmentActivity activity) {
        super();

        mActivity = activity;
    }

    public void opCreateFixedViewerCodeCallBackHandler(String actualParams) {
        JSONObject jsonParams = fromJson_JsonObject(actualParams);

        boolean success = fromJson_Boolean(jsonParams, "success");
        String viewerCode = fromJson_String(jsonParams, "viewerCode");
        // On failure the audio-only component is not touched.
        if (success) {
            mActivity.getAudioOnly().setFixedViewerCode(viewerCode);
        }
    }

};
