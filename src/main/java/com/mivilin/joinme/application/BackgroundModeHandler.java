/*
 * Reacts to a confirmation prompt: confirming puts the app into background mode and cancelling
 * takes it out again. Each path first notifies the common layer and any screen share, which
 * happens only while the global app reports running. It then updates the video controller
 * regardless of the app's state.
 */
package com.mivilin.joinme.application;

import com.mivilin.joinme.common.ICommon;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.ConfirmationListener;
import com.mivilin.joinme.ConstructorMarker;
import com.mivilin.joinme.video.VideoController;

public final class BackgroundModeHandler
implements ConfirmationListener {
    public static final Companion companion = new Companion(null);
    private static final Logger logger = LoggerFactory.getLogger(BackgroundModeHandler.class);
    private final ICommon common;
    private final VideoController videoManager;

    public BackgroundModeHandler(ICommon common, VideoController videoManager) {
        this.common = common;
        this.videoManager = videoManager;
    }

    /**
     * Looks the app up on every call instead of holding it, so a missing or non-running app makes
     * this a no-op. The screen share is skipped when it is absent.
     */
    private final void sendOpBackgroundMode(boolean inBackground) {
        AppController appController = AppGlobals.getApp();
        if (appController != null && appController.isRunning()) {
            logger.debug("sendOpBackgroundMode() called with: inBackground = [" + inBackground + ']');
            this.common.opBackgroundMode(inBackground);
            if (appController.getScreenShare() != null) {
                appController.getScreenShare().onBackgroundChanged(inBackground);
            }
        }
    }

    @Override
    public void onCancel() {
        this.sendOpBackgroundMode(false);
        this.videoManager.setBackground(false);
    }

    @Override
    public void onConfirm() {
        this.sendOpBackgroundMode(true);
        this.videoManager.setBackground(true);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
