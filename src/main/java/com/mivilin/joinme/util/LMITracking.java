/*
 * Forwards feature-usage events to analytics and to the common feature counters. initTracking must
 * run first, because the increment path reads the static activity to reach its analytics helper.
 */
package com.mivilin.joinme.util;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.service.JoinMeService;

public class LMITracking {
    private static JoinMeFragmentActivity mActivity = null;

    public static void initTracking(JoinMeFragmentActivity activity) {
        mActivity = activity;
    }

    public static void sendFeatureTrackingSet(EFeatureTracking key, int val) {
        AppGlobals.getCommon().opFeatureTrackingSet(key.getValue(), val);
    }

    /**
     * Google analytics helper method.
     *
     * @param key the feature to track
     */
    public static void sendFeatureTrackingIncremenet(EFeatureTracking key) {
        // Phone connect and disconnect clicks are dropped when the session has VoIP disabled, and
        // chat clicks are dropped when chat is disabled. All other keys always pass.
        switch (key) {
            case FT_UI_PHONE_CLICK_CONNECT:
            case FT_UI_PHONE_CLICK_DISCONNECT:
                if (!JoinMeService.getSession().isVoIPEnabled()) {
                    return;
                }
                break;
            case FT_UI_CHAT_CLICK_BUTTON:
                if (!JoinMeService.getSession().isChatEnabled()) {
                    return;
                }
                break;
            default:
                break;
        }
        // The event carries the version name, the padded computer ID and the key's name, looked up
        // again from its value, followed by the value itself. The common counter is incremented
        // only after that event is sent.
        mActivity.getJMGoogleAnalytics().trackEvent(Config.getVersionName(), new LMIPlatformInfo(mActivity).getComputerID(), EFeatureTracking.getByValue(key.getValue()).toString(), key.getValue());
        AppGlobals.getCommon().opFeatureTrackingIncrement(key.getValue());
    }
}
