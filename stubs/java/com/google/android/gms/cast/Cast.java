// Stand-in for the Cast API of Google Play services (play-services-cast). There are no Play services and no
// cast device here: every call answers that the client is not connected.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class Cast {
    public static final Api<CastOptions> API = new Api<>("Cast.API");
    public static final CastApi CastApi = new NotConnectedCastApi();

    private Cast() {
    }

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId,
                                                                     boolean relaunchIfRunning);

        PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId);
    }

    public interface ApplicationConnectionResult extends Result {
        /** A launch that didn't connect has no session. */
        default String getSessionId() {
            return null;
        }
    }

    /** Told what happens to the receiver application. */
    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onVolumeChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public static final class CastOptions {
        private final CastDevice castDevice;
        private final Listener castListener;

        private CastOptions(CastDevice castDevice, Listener castListener) {
            this.castDevice = castDevice;
            this.castListener = castListener;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice, castListener);
        }

        public static final class Builder {
            private final CastDevice castDevice;
            private final Listener castListener;

            private Builder(CastDevice castDevice, Listener castListener) {
                this.castDevice = castDevice;
                this.castListener = castListener;
            }

            public CastOptions build() {
                return new CastOptions(castDevice, castListener);
            }
        }
    }

    private static final class NotConnectedCastApi implements CastApi {
        private static final Status NOT_CONNECTED = new Status(CommonStatusCodes.API_NOT_CONNECTED);

        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                                                                            String applicationId,
                                                                            boolean relaunchIfRunning) {
            // Unlike a launch that reaches a receiver, this result never carries a session id,
            // because getSessionId keeps its default of null.
            return new PendingResult<>(() -> NOT_CONNECTED);
        }

        @Override
        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            return new PendingResult<>(NOT_CONNECTED);
        }
    }
}
