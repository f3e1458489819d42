package com.mivilin.joinme.ui;

/**
 * Defines that the view can clip a circle out of its content.
 */
public interface CircleClippable
{
    /**
     * Updates the circular clip area.
     * @param radius radius of the clip circle
     */
    void setClipCircle(float radius);
}
