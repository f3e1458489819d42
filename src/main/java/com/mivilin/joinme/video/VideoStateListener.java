/*
 * Callbacks for controller state changes and camera selection.
 */
package com.mivilin.joinme.video;

public interface VideoStateListener {
    void onStateChanged(int newState);
    void onCameraSelected(int camera);
}
