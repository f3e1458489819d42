/*
 * Wraps another visibility controller and adds a delayed, animated hide. postHide restarts a 3
 * second timer, and any show, hide or cancel call removes a pending timer before delegating. The
 * Handler is bound to the Looper of the thread that constructs this object, so that thread must
 * have one.
 */
package com.mivilin.joinme.ui;

import android.os.Handler;

/**
 * Simple delegation to a specific visibility controller that also takes care of automatically
 * hiding the controller piece after a given interval.
 */
public class AutoHideVisibility implements VisibilityController
{
    private final VisibilityController delegate;
    private final Runnable hideRunnable;
    private final Handler handler;

    public AutoHideVisibility(VisibilityController delegate)
    {
        this.delegate = delegate;
        handler = new Handler();
        hideRunnable = new Runnable()
        {
            @Override public void run()
            {
                AutoHideVisibility.this.delegate.hide(true);
            }
        };
    }

    @Override
    public void show(boolean animated)
    {
        handler.removeCallbacks(hideRunnable);
        delegate.show(animated);
    }

    @Override public void hide(boolean animated)
    {
        handler.removeCallbacks(hideRunnable);
        delegate.hide(animated);
    }

    @Override public void cancel()
    {
        handler.removeCallbacks(hideRunnable);
        delegate.cancel();
    }

    public void postHide()
    {
        handler.removeCallbacks(hideRunnable);
        // Removing first makes repeated calls restart the countdown instead of queueing several
        // hides.
        handler.postDelayed(hideRunnable, 3000);
    }

    @Override
    public boolean isVisible()
    {
        return delegate.isVisible();
    }
}
