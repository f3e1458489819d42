/*
 * Receives Firebase Cloud Messaging registration token refreshes. It stores the new token in app
 * preferences and passes it to the app controller's FCM token handler when one is available.
 */
package com.mivilin.joinme.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mivilin.joinme.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;

public final class FbInstanceIDService extends FirebaseInstanceIdService {

    public static final FbInstanceIDService.Companion companion = new FbInstanceIDService.Companion((DefaultConstructorMarker)null);
    private static final Logger logger = LoggerFactory.getLogger(FirebaseInstanceIdService.class);

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // The check throws NullPointerException, with the call text as message, if getInstance
        // returns null.
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instanceId, "FirebaseInstanceId.getInstance()");
        String token = instanceId.getToken();
        // Only the fact of a refresh is logged, never the token value.
        companion.getLogger().trace("Refreshed token");
        // Saved before the null and controller checks, so preferences hold the latest value even
        // when it is null or no handler exists yet.
        AppServices.getPreferences().setFcmToken(token);
        // A null token, or a missing controller or handler, skips the update without error.
        if (token != null) {
            FcmTokenHandler tokenHandler;
            AppController appController = AppServices.getAppController();
            if (appController != null && (tokenHandler = appController.getFcmTokenHandler()) != null) {
                tokenHandler.updateToken(token);
            }
        }

    }

    public static final Logger getLogger() {
        return logger;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Logger getLogger() {
            return FbInstanceIDService.getLogger();
        }

    }
}
