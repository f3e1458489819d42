/*
 * Receives completion callbacks for personal background uploads, avatar changes, authenticated
 * URLs, PSTN info, login, push registration, personal URL checks and shutdown, and forwards each
 * result to the matching app component. Every handler first reads the AppState from the state
 * machine. All but opRequestShutdownCallbackHandler log and drop the call unless the state is
 * RUNNING, while that one acts only in STOPPING. Results go to AppController, AudioOnlyPstn,
 * FcmManager, the WebLoginManager from getLoginSession, or a broadcast from AppGlobals. Only the
 * background upload result is posted to the main looper; the other handlers run on the caller's
 * thread.
 */
package com.mivilin.joinme.common.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mivilin.joinme.AudioOnlyPstn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.AppState;
import com.mivilin.joinme.application.AppStateMachine;
import com.mivilin.joinme.common.SPSTNInfo;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.common.enums.EPURLValidationResult;
import com.mivilin.joinme.common.enums.PersonalBackgroundUploadResult;
import com.mivilin.joinme.common.generated.PstnInfo;
import com.mivilin.joinme.fcm.FcmManager;
import com.mivilin.joinme.home.WebLoginManager;

import java.nio.ByteBuffer;

/**
 * Final, and every field is set once by the constructor; handlers read these references but never
 * reassign them.
 */
public final class CommonCallback {

    private static final Logger LOG = LoggerFactory.getLogger(CommonCallback.class);

    private final Context context;
    private final AppController app;
    /**
     * Read at the top of each handler; the AppState it reports alone decides whether a callback is
     * acted on or dropped.
     */
    private final AppStateMachine commonStateHandler;
    private final AudioOnlyPstn audioOnlyPstn;
    private final FcmManager fcmManager;

    /**
     * Stores the five collaborators unchecked, so a null one only fails once a handler reaches
     * code that uses it.
     */
    public CommonCallback(Context context, AppController app, AppStateMachine commonStateHandler, AudioOnlyPstn audioOnlyPstn, FcmManager fcmManager) {
        this.context = context;
        this.app = app;
        this.commonStateHandler = commonStateHandler;
        this.audioOnlyPstn = audioOnlyPstn;
        this.fcmManager = fcmManager;
    }

    //region opSetPersonalBackgroundCallBackHandler

    public void opSetPersonalBackgroundCallBackHandler(final int resultCode,
                                                       final String guid,
                                                       final String smallImageLocation,
                                                       final String bigImageLocation) {
        // Checked once, on the calling thread; the posted switch below does not check again, so it
        // still runs if the state leaves RUNNING before the main looper gets to it.
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opSetPersonalBackgroundCallBackHandler call ignored");
            return;
        } else {
            // Mapped before posting and kept final so the lambda can capture it.
            final PersonalBackgroundUploadResult uploadResult = PersonalBackgroundUploadResult.getByValue(resultCode);
            // Posting to the main looper delivers the outcome to the app asynchronously, after
            // this method has already returned.
            new Handler(Looper.getMainLooper()).post(() -> {
                switch (uploadResult) {
                    case NoError:
                        // On success, opUpdateAccountInfo(true) is requested only when
                        // getSession2() is null; onBackgroundUploadSuccess is called in both
                        // cases.
                        if (app.getSession2() == null) {
                            AppGlobals.getCommon().opUpdateAccountInfo(true);
                        }
                        app.onBackgroundUploadSuccess();
                        break;

                    case Unauthorized:
                        app.onBackgroundUploadError(context.getString(R.string.FEATURE_SET_DISABLED_FEATURE));
                        break;

                    case InvalidPersonalBackground:
                        app.onBackgroundUploadError(context.getString(R.string.PERSONAL_BACKGROUND_ERROR_INVALID_IMAGE));
                        break;

                    case ImageTooSmall:
                        app.onBackgroundUploadError(context.getString(R.string.PERSONAL_BACKGROUND_ERROR_TOO_SMALL_IMAGE));
                        break;

                    case ImageTooLarge:
                        app.onBackgroundUploadError(context.getString(R.string.PERSONAL_BACKGROUND_ERROR_TOO_BIG_IMAGE));
                        break;

                    // Every PersonalBackgroundUploadResult constant not named above shares the
                    // internal error message.
                    default:
                        app.onBackgroundUploadError(context.getString(R.string.PERSONAL_BACKGROUND_ERROR_INTERNAL_ERROR));
                        break;
                }
            });
        }
    }

    /**
     * Turns the fraction into a whole percent by truncation: 0.456f gives 45, 0.999f gives 99, and
     * only 1.0f gives 100; the value is forwarded directly, not through the main looper.
     */
    public void opSetPersonalBackgroundProgressCallBackHandler(float progress) {
        LOG.debug("opSetPersonalBackgroundProgressCallBackHandler progress=" + progress);
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opSetPersonalBackgroundProgressCallBackHandler call ignored");
            return;
        } else {
            // progress arrives between 0.0f and 1.0f
            app.onBackgroundUploadProgress((int) (progress * 100f));
        }
    }
    //endregion opSetPersonalBackgroundCallBackHandler

    public void opDeleteAvatarCallBackHandler(boolean success) {
        LOG.debug("opDeleteAvatarCallBackHandler success=" + success);
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opDeleteAvatarCallBackHandler call ignored");
            return;
        }
    }

    /**
     * The isSuccess flag is only logged: while RUNNING and with no session2,
     * opUpdateAccountInfo(true) is requested whether it is true or false.
     */
    public void opDisablePersonalBackgroundCallBackHandler(boolean isSuccess) {
        LOG.debug("opDisablePersonalBackgroundCallBackHandler isSuccess=" + isSuccess);
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opDisablePersonalBackgroundCallBackHandler call ignored");
            return;
        } else {
            if (app.getSession2() == null) {
                AppGlobals.getCommon().opUpdateAccountInfo(true);
            }
        }
    }

    /**
     * While RUNNING, the URL goes straight to the custom tabs helper from the AppController; in
     * any other state it is only logged.
     */
    public void opGetAuthenticatedURLCallBackHandler(String url) {
        LOG.debug("opGetAuthenticatedURLCallBackHandler");
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opGetAuthenticatedURLCallBackHandler call ignored");
        } else {
            app.getCustomTabs().openUrl(url);
        }
    }

    public void opGetPstnInfoCallBackHandler(byte[] pstnInfo, String viewerCode) {
        LOG.debug("opGetPstnInfoCallBackHandler");
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opGetPstnInfoCallBackHandler call ignored");
        } else {
            // ByteBuffer.wrap shares the pstnInfo array without copying it, and the generated
            // getRootAsPstnInfo reads the root table from that buffer before SPSTNInfo wraps the
            // result.
            SPSTNInfo spstnInfo = new SPSTNInfo(PstnInfo.getRootAsPstnInfo(ByteBuffer.wrap(pstnInfo)));
            // Telemetry is notified first, then audioOnlyPstn handles the info together with
            // viewerCode.
            app.getTelemetry().onPstnInfoReceived();
            audioOnlyPstn.handlePstnInfo(spstnInfo, viewerCode);
        }
    }

    public void opLoginCallBackHandler(boolean isSuccess) {
        LOG.debug("opLoginCallBackHandler isSuccess=" + isSuccess);
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opLoginCallBackHandler call ignored");
            return;
        } else {
            // If getLoginSession returns null, the login outcome is dropped without any log.
            WebLoginManager webLoginManager = app.getLoginSession();
            if (webLoginManager != null) {
                webLoginManager.onLoginFinished(isSuccess);
            }
        }
    }

    /**
     * The flag and device id are passed on as received, so fcmManager also sees failed
     * registrations.
     */
    public void opRegisterForRemoteNotificationsWithDeviceTokenCallBackHandler(boolean success, String deviceId) {
        LOG.debug("opRegisterForRemoteNotificationsWithDeviceTokenCallBackHandler success=" + success + " deviceId=" + deviceId);
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opRegisterForRemoteNotificationsWithDeviceTokenCallBackHandler call ignored");
            return;
        } else {
            fcmManager.registerDevice(success, deviceId);
        }
    }

    public void opUnregisterForRemoteNotificationsCallBackHandler(boolean success) {
        LOG.debug("opUnregisterForRemoteNotificationsCallBackHandler success=" + success);
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opUnregisterForRemoteNotificationsCallBackHandler call ignored");
            return;
        } else {
            fcmManager.unregisterDevice(success);
        }
    }

    /**
     * The only handler gated on STOPPING rather than RUNNING; in any other state
     * onRequestShutdownCallback is never called.
     */
    public void opRequestShutdownCallbackHandler() {
        LOG.debug("opRequestShutdownCallbackHandler");
        if (commonStateHandler.getState() != AppState.STOPPING) {
            LOG.info("opUnregisterForRemoteNotificationsCallBackHandler call ignored");
            return;
        } else {
            app.onRequestShutdownCallback();
        }
    }

    public void opCheckOrSetPURLCallBackHandler(final String purl, final boolean setPurl, final int validationResult) {
        LOG.debug("opCheckOrSetPURLCallBackHandler purl=" + purl + " setPurl=" + setPurl + " validationResult=" + validationResult);
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opCheckOrSetPURLCallBackHandler call ignored");
            return;
        }
        // Only a set request whose raw result equals EPURLValidationResult.Ok.getValue() is
        // tracked as a created PURL and may trigger opUpdateAccountInfo(true) when there is no
        // session2; check-only calls and failed results skip this.
        if (setPurl && validationResult == EPURLValidationResult.Ok.getValue()) {
            AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_CREATE_PURL_SUCCESSFULL);
            if (app.getSession2() == null) {
                AppGlobals.getCommon().opUpdateAccountInfo(true);
            }
        }
        // Every RUNNING call broadcasts, success or not; for example, setPurl=false with result 0
        // still broadcasts but is not tracked. Receivers must use this same action string and
        // these extra keys.
        AppGlobals.getBroadcastManager()
                .sendBroadcast(new Intent("purlValidationResult")
                        .putExtra("purl", purl)
                        .putExtra("setPurl", setPurl)
                        .putExtra("validationResult", validationResult));
    }

    /**
     * Both values go to app.onAvatarUploadResult unchanged, whatever success is.
     */
    public void opUploadAvatarCallBackHandler(boolean success, String uploadedAvatarUrl) {
        LOG.debug("opUploadAvatarCallBackHandler success=" + success + " uploadedAvatarUrl=" + uploadedAvatarUrl);
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opUploadAvatarCallBackHandler call ignored");
            return;
        } else {
            app.onAvatarUploadResult(success, uploadedAvatarUrl);
        }
    }

    public void opStartLoginFlowCallBackHandler(String loginUrlStart, String loginUrlEnd, String advertUrl) {
        LOG.debug("opStartLoginFlowCallBackHandler");
        if (commonStateHandler.getState() != AppState.RUNNING) {
            LOG.info("opStartLoginFlowCallBackHandler call ignored");
            return;
        } else {
            WebLoginManager webLoginManager = app.getLoginSession();
            if (webLoginManager != null) {
                // Both URL parts must be non-null to open the login web view; if either is
                // missing, or there is no login session, the call ends silently.
                if (loginUrlStart != null && loginUrlEnd != null) {
                    webLoginManager.showLoginWebView(loginUrlStart, loginUrlEnd);
                }
            }
            // TODO: what about advertUrl?
        }
    }

    /**
     * Single shared instance of the nested Companion, reachable as CommonCallback.Companion.
     */
    public static final Companion Companion = new Companion();

    /**
     * Has no members; its private constructor keeps the static field the only instance made
     * outside this class.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
