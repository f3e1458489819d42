package com.mivilin.joinme.ui;

/**
 * Shows or hides a set of views, optionally animated.
 */
public interface VisibilityController
{
    void show(boolean animated);
    void hide(boolean animated);
    /**
     * Implementations here stop any running transition; isVisible reports the last requested
     * state.
     */
    void cancel();
    boolean isVisible();
}
