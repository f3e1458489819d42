package com.mivilin.joinme.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivilin.joinme.ConfirmationListener;

/**
 * Follows the started activities to tell when the app goes to the background (none started) and
 * comes back: the listener's onConfirm means background, onCancel foreground.
 */
public final class BackgroundManager implements Application.ActivityLifecycleCallbacks {

    private ConfirmationListener listener;
    private int startedActivities;

    public BackgroundManager(ConfirmationListener listener) {
        this.listener = listener;
    }

    /** The listener may come later than the first activity; until then changes are only counted. */
    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    public boolean isInBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
            if (startedActivities == 0 && listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
