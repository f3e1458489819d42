package com.mivilin.joinme;

import com.mivilin.joinme.common.enums.EFeatureTracking;

/**
 * Receives feature-usage counts: track adds one to a feature's count, trackWithValue sets it.
 */
public interface FeatureTrackingHandler {
    void track(EFeatureTracking key);

    void trackWithValue(EFeatureTracking key, int value);
}
