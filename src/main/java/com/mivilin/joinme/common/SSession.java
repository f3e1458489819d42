/*
 * Wraps a generated Session record as the app's view of one session: its description, client URL,
 * session id, background, watermark and end URIs, status flags, size limits, feature toggles and
 * subscription type. The package-private constructor does all conversion in one pass: the nested
 * description becomes an SSessionDesc, the status flags become an EnumSet, and the repeated
 * feature entries become a map. The subscription value is resolved through
 * SubscriptionType.getByValue. Only the personal background URI can change after construction,
 * through setPersonalBackground.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.common.enums.FSessionStatus;
import com.mivilin.joinme.common.generated.Feature;
import com.mivilin.joinme.common.generated.Session;
import com.mivilin.joinme.common.generated.SubscriptionType;
import com.mivilin.joinme.util.DeviceUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class SSession {
    private final SSessionDesc mSessionDesc;
    private final String mClientUrl;
    private final String mSessionId;
    private String mPersonalBackgroundUri;
    private final String mWatermarkUri;
    private final String mWatermarkLink;
    private final EnumSet<FSessionStatus> mSessionStatus;

    private final long mMeetingSizeLimit;
    private final String mMeetingEndUri;
    private final int mMediaSessionSizeLimit;

    /**
     * Maps each feature key to its enabled flag; the map is filled once, in the constructor.
     */
    private final Map<String, Boolean> mFeatureSet;
    private final SubscriptionType mSubscriptionType;

    public String getClientUrl() {
        return mClientUrl;
    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<String, Boolean> getFeatureSet() {
        return mFeatureSet;
    }

    public long getMeetingSizeLimit() {
        return mMeetingSizeLimit;
    }

    public String getPersonalBackgroundUri() {
        return mPersonalBackgroundUri;
    }

    public SSessionDesc getSessionDesc() {
        return mSessionDesc;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public EnumSet<FSessionStatus> getSessionStatus() {
        return mSessionStatus;
    }

    /**
     * True only when the subscription type is exactly SubscriptionType.Lite.
     */
    public boolean isLite() {
        return mSubscriptionType == SubscriptionType.Lite;
    }

    public void setPersonalBackground(String personalBackgroundUri) {
        mPersonalBackgroundUri = personalBackgroundUri;
    }

    SSession(Session fSession) {
        mSessionDesc = new SSessionDesc(DeviceUtils.requireNonNullValue(fSession.sessionDesc()));
        mClientUrl = DeviceUtils.requireNonNullValue(fSession.clientUrl());
        mSessionId = DeviceUtils.requireNonNullValue(fSession.sessionId());
        mPersonalBackgroundUri = DeviceUtils.requireNonNullValue(fSession.personalBackgroundUri());
        mWatermarkUri = DeviceUtils.requireNonNullValue(fSession.watermarkUri());
        mWatermarkLink = DeviceUtils.requireNonNullValue(fSession.watermarkLink());
        // Status arrives as one flag value and is expanded into a set of FSessionStatus constants
        // by DeviceUtils.enumSetFromFlags.
        mSessionStatus = DeviceUtils.enumSetFromFlags(fSession.sessionStatus(), FSessionStatus.class);
        mMeetingSizeLimit = fSession.meetingSizeLimit();
        mMeetingEndUri = DeviceUtils.requireNonNullValue(fSession.meetingEndUri());
        mMediaSessionSizeLimit = fSession.mediaSessionSizeLimit();

        mFeatureSet = new HashMap<>();
        // Features arrive as an indexed list, and each entry's key and value are put into the map.
        // If a key repeats, the later entry wins: entries ("x", true) then ("x", false) leave x
        // mapped to false.
        int n = fSession.featureSetLength();
        for (int i = 0; i < n; ++i) {
            Feature feature = DeviceUtils.requireNonNullValue(fSession.featureSet(i));
            mFeatureSet.put(feature.key(), feature.value());
        }
        mSubscriptionType = SubscriptionType.getByValue(fSession.subscriptionType());
    }

}
