/*
 * Wraps an AnimationManager built from the indicator and update listener, exposing restart, pause
 * and progress control.
 */
package com.mivilin.joinme;

public class IndicatorAnimationController {

    private AnimationManager animationManager;

    public IndicatorAnimationController(com.rd.draw.data.a indicator, IndicatorConfig.Listener updateListener) {
        this.animationManager = new AnimationManager(indicator, updateListener);
    }

    public void restart() {
        if (animationManager != null) {
            // Stop comes first so restart always passes through a stopped state.
            animationManager.stop();
            animationManager.start();
        }
    }

    public void pause() {
        if (animationManager != null) {
            animationManager.stop();
        }
    }

    public void setProgress(float progress) {
        if (animationManager != null) {
            animationManager.setProgress(progress);
        }
    }
}
