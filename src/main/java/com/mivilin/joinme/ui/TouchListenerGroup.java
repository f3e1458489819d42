/*
 * Installs one touch listener on a replaceable group of views. setViews removes the listener from
 * the previous views, keeps the given array as it is and installs the delegate on each new
 * non-null view. When this object is itself used as a listener, it just forwards to the delegate.
 */
package com.mivilin.joinme.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A simple listener abstraction that can hold up for multiple views and delegate it to another
 * listener.
 */
public class TouchListenerGroup implements View.OnTouchListener
{
    private final View.OnTouchListener delegate;
    View[] views;
    public TouchListenerGroup(View.OnTouchListener delegate)
    {
        this.delegate = delegate;
    }

    private void applyListener(View.OnTouchListener listener)
    {
        if (views != null)
        {
            for (View v : views)
            {
                if (v != null) {
                    v.setOnTouchListener(listener);
                }
            }
        }
    }

    public void setViews(View... views)
    {
        applyListener(null);
        this.views = views;
        applyListener(delegate);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return delegate.onTouch(v, event);
    }

}
