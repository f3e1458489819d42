/*
 * Tracks which Scene is current for a root ViewGroup by storing it as a view tag. exit runs the
 * exit action only while this scene is still the root's current scene.
 */
package com.mivilin.joinme;

import android.view.ViewGroup;

public class Scene {
    private Runnable exitAction;
    private ViewGroup sceneRoot;

    public static Scene getCurrentScene(ViewGroup sceneRoot) {
        return (Scene) sceneRoot.getTag(ViewIds.transition_current_scene);
    }

    static void setCurrentScene(ViewGroup sceneRoot, Scene scene) {
        // Passing null clears the tag without touching any scene.
        if (scene != null) {
            scene.sceneRoot = sceneRoot;
        }
        sceneRoot.setTag(ViewIds.transition_current_scene, scene);
    }

    public void exit() {
        if (this.sceneRoot != null && getCurrentScene(this.sceneRoot) == this
                && this.exitAction != null) {
            this.exitAction.run();
        }
    }
}
