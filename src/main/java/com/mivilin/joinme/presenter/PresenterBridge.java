package com.mivilin.joinme.presenter;

import android.media.projection.MediaProjection;

/**
 * Starts sharing the screen once the user has granted a MediaProjection.
 */
public interface PresenterBridge {
    void startPresenting(MediaProjection projection);
}
