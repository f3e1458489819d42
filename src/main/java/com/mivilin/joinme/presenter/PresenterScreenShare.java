package com.mivilin.joinme.presenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;

import com.mivilin.joinme.CallController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.presenter.widget.PresenterWidgetService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shares the device screen while presenting: a PresenterThread captures the screen through the
 * MediaProjection the user granted and hands the frames to the core. Pausing stops the capture
 * but keeps the projection, so sharing can start again without asking the user.
 */
@TargetApi(21)
public class PresenterScreenShare implements PresenterBridge {

    private static final Logger LOG = LoggerFactory.getLogger(PresenterScreenShare.class);

    private final Context context;
    private final ICommon common;
    private final CallController telemetry;
    private MediaProjection projection;
    private PresenterThread thread;
    private int sharingCount;

    public PresenterScreenShare(Context context, ICommon common, CallController telemetry) {
        this.context = context;
        this.common = common;
        this.telemetry = telemetry;
    }

    @Override
    public void startPresenting(MediaProjection mediaProjection) {
        LOG.info("startPresenting");
        stopCapture();
        if (projection != null && projection != mediaProjection) {
            projection.stop();
        }
        projection = mediaProjection;
        // Android 14 and later want a callback registered before the capture starts
        mediaProjection.registerCallback(new MediaProjection.Callback() { }, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        thread = new PresenterThread(mediaProjection, common, metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi);
        thread.setName("PresenterThread");
        thread.start();
        thread.waitUntilReady();
        sharingCount++;
        telemetry.startScreenShareDuration();
        common.opPauseSession(false);
        onBackgroundChanged(AppGlobals.getBackgroundManager().isInBackground());
    }

    /**
     * While the screen is shared and the app is in the background, the presenter widget shows over the
     * other apps; back in the app, the widget goes and sharing pauses.
     */
    public void onBackgroundChanged(boolean inBackground) {
        Intent widget = new Intent(context, PresenterWidgetService.class);
        if (!inBackground) {
            context.stopService(widget);
            if (isSharing()) {
                stop();
            }
        } else if (isSharing()) {
            context.startService(widget);
        }
    }

    public boolean isSharing() {
        return thread != null;
    }

    /**
     * How many times sharing has started.
     */
    public int getSharingCount() {
        return sharingCount;
    }

    public void pauseSharing() {
        LOG.info("pauseSharing");
        stopCapture();
    }

    public void stopSharing() {
        LOG.info("stopSharing");
        stopCapture();
    }

    /**
     * Stops sharing and pauses the session, as when the screen can no longer be captured.
     */
    public void stop() {
        stopSharing();
        common.opPauseSession(true);
    }

    /**
     * Stops sharing and gives up the projection.
     */
    public void release() {
        stopCapture();
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    private void stopCapture() {
        if (thread == null) {
            return;
        }
        PresenterThread.PresenterHandler handler = thread.getHandler();
        if (handler != null) {
            handler.postShutdown();
        }
        thread = null;
        telemetry.stopScreenShareDuration();
    }
}
