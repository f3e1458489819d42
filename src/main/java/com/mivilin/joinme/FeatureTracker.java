/*
 * Counts feature-use events and forwards them to a handler; until a handler is set, events are
 * kept in an insertion-ordered map keyed by feature. track increments the cached count while
 * trackWithValue replaces it, and setHandler replays every cached entry as a trackWithValue call
 * before clearing the map. setAccount builds a handler that sends events to the common core, but
 * only when an account and the core both exist and no handler is set yet.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.enums.EFeatureTracking;

import java.util.LinkedHashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for event tracking. Caching events until the tracker is initialized.
 */
public final class FeatureTracker implements FeatureTrackingHandler {
    public static final Companion Companion = new Companion(null);
    private static final Logger log = LoggerFactory.getLogger(FeatureTracker.class);

    private FeatureTrackingHandler handler;
    /**
     * Insertion order is kept so cached entries are replayed in the order their features were
     * first seen; each feature has one entry.
     */
    private Map<EFeatureTracking, Integer> cache = new LinkedHashMap();

    @Override
    public void track(EFeatureTracking key) {
        Intrinsics.checkNotNullParameter(key, "key");
        FeatureTrackingHandler tracker = this.handler;
        if (tracker != null) {
            if (tracker != null) {
                tracker.track(key);
            }
            return;
        }
        // With no handler yet, counts pile up: three calls for the same key cache the value 3.
        Integer num = this.cache.get(key);
        if (num == null) {
            this.cache.put(key, 1);
        } else {
            this.cache.put(key, Integer.valueOf(num.intValue() + 1));
        }
        Logger logger = log;
        logger.info("Feature tracking has not initialized yet. Caching " + key + " with value " + this.cache.get(key));
    }

    @Override
    public void trackWithValue(EFeatureTracking key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        FeatureTrackingHandler tracker = this.handler;
        if (tracker != null) {
            if (tracker != null) {
                tracker.trackWithValue(key, value);
            }
            return;
        }
        // Overwrites any count cached by track for this key, so the latest value wins.
        this.cache.put(key, Integer.valueOf(value));
        Logger logger = log;
        logger.info("Feature tracking has not initialized yet. Caching " + key + " with value " + value);
    }

    public final void setHandler(FeatureTrackingHandler featureTrackingHandler) {
        Intrinsics.checkNotNullParameter(featureTrackingHandler, "featureTrackingHandler");
        // The handler is stored before the replay loop, so replayed entries reach it; counts
        // cached by track arrive as trackWithValue with their total.
        this.handler = featureTrackingHandler;
        for (Map.Entry<EFeatureTracking, Integer> entry : this.cache.entrySet()) {
            EFeatureTracking key = entry.getKey();
            int intValue = entry.getValue().intValue();
            Logger logger = log;
            logger.info("Sending cached tracking " + key + " with value " + intValue);
            FeatureTrackingHandler tracker = this.handler;
            if (tracker != null) {
                tracker.trackWithValue(key, intValue);
            }
        }
        // Clearing after the replay keeps a later setHandler from sending the same entries again.
        this.cache.clear();
    }

    /**
     * The other names the callers use for track.
     */
    public final void trackFeature(EFeatureTracking key) {
        track(key);
    }

    public final void a(EFeatureTracking key) {
        track(key);
    }

    /**
     * The core counts feature use for the signed-in account. Once an account is known, events go
     * to the core, starting with the cached ones.
     */
    public final void setAccount(SAccount account) {
        final ICommon common = AppGlobals.getCommon();
        // Returns early when the account or core is missing or a handler is already set, so a
        // later account never replaces an existing handler.
        if (account == null || common == null || this.handler != null) {
            return;
        }
        setHandler(new FeatureTrackingHandler() {
            @Override
            public void track(EFeatureTracking key) {
                common.opFeatureTrackingIncrement(key.getValue());
            }

            @Override
            public void trackWithValue(EFeatureTracking key, int value) {
                common.opFeatureTrackingSet(key.getValue(), value);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
