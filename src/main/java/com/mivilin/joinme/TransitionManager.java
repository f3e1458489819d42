/*
 * Runs a transition on a view hierarchy across one layout change. beginDelayedTransition marks the
 * scene root pending, pauses any transitions already running on it, captures start values on a
 * clone and attaches a listener. At the root's next pre-draw, the listener removes itself, moves
 * the root from the pending list into the per-thread running map, captures end values, resumes the
 * paused transitions and plays the clone. If the root detaches first, its pending entry is
 * dropped, paused transitions resume and the clone's values are cleared.
 */
package com.mivilin.joinme;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionManager {

    /**
     * Used when the caller passes null; it is cloned before use, so this shared instance is never
     * played itself.
     */
    private static Transition sDefaultTransition = new DefaultTransition();

    /**
     * Per-thread and held through a WeakReference; once the reference is cleared,
     * getRunningTransitions starts over with an empty map.
     */
    private static ThreadLocal<WeakReference<WeakArrayMap<ViewGroup, ArrayList<Transition>>>>
            sRunningTransitions = new ThreadLocal<>();

    /**
     * Roots waiting for their pre-draw, shared by all threads; while a root is listed, later
     * beginDelayedTransition calls for it are ignored.
     */
    static ArrayList<ViewGroup> sPendingTransitions = new ArrayList<>();

    public TransitionManager() {
    }

    /**
     * Runs a clone of the given transition (or the default one) on the scene root
     * at its next pre-draw, unless a transition is already pending for it.
     */
    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // A root already pending, or one ViewUtils.isLaidOut reports as not laid out, is skipped,
        // so a second call before the next frame drops its transition.
        if (!sPendingTransitions.contains(sceneRoot) && ViewUtils.isLaidOut(sceneRoot)) {
            sPendingTransitions.add(sceneRoot);
            if (transition == null) {
                transition = sDefaultTransition;
            }
            final Transition transitionClone = transition.clone();
            // Start values are captured here, before the caller changes the views and after
            // running transitions on this root are paused.
            endExistingTransitions(sceneRoot, transitionClone);
            Scene.setCurrentScene(sceneRoot, null);
            addListeners(sceneRoot, transitionClone);
        }
    }

    static WeakArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<WeakArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitions =
                sRunningTransitions.get();
        if (runningTransitions != null) {
            WeakArrayMap<ViewGroup, ArrayList<Transition>> transitions = runningTransitions.get();
            if (transitions != null) {
                return transitions;
            }
        }
        WeakArrayMap<ViewGroup, ArrayList<Transition>> map = new WeakArrayMap<>();
        runningTransitions = new WeakReference<>(map);
        sRunningTransitions.set(runningTransitions);
        return map;
    }

    private static class TransitionListener implements ViewTreeObserver.OnPreDrawListener,
            View.OnAttachStateChangeListener {

        Transition transition;
        ViewGroup sceneRoot;

        TransitionListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        private void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            // Both listeners are removed together, so whichever of pre-draw or detach fires first
            // cancels the other.
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            removeListeners();
            sPendingTransitions.remove(sceneRoot);
            ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition runningTransition : runningTransitions) {
                    // Transitions paused in beginDelayedTransition are resumed, since this pending
                    // one will not be started by its pre-draw listener.
                    runningTransition.resume(sceneRoot);
                }
            }
            transition.clearValues(true);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();
            // Don't start the transition if it has been ended
            if (!sPendingTransitions.remove(sceneRoot)) {
                // Returning true lets the frame draw even when nothing is started.
                return true;
            }
            // Add to running list, handle end to remove it
            final WeakArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                    getRunningTransitions();
            ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
            // Copied before the new transition is added, so only the transitions paused earlier
            // are resumed below.
            ArrayList<Transition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                previousRunningTransitions = new ArrayList<>(currentTransitions);
            }
            currentTransitions.add(transition);
            transition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    // Uses the map captured at pre-draw rather than a fresh lookup through
                    // getRunningTransitions.
                    ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                    currentTransitions.remove(transition);
                    transition.removeListener(this);
                }
            });

            // false marks end values, taken after layout but before this frame is drawn.
            transition.captureValues(sceneRoot, false);
            if (previousRunningTransitions != null) {
                for (Transition runningTransition : previousRunningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }
            // Played only after the earlier transitions have resumed.
            transition.playTransition(sceneRoot);

            return true;
        }
    }

    private static void addListeners(ViewGroup sceneRoot, Transition transition) {

        if (transition == null || sceneRoot == null) {
            return;
        }
        TransitionListener listener = new TransitionListener(transition, sceneRoot);
        // The attach-state listener catches a detach; the pre-draw listener starts the transition.
        sceneRoot.addOnAttachStateChangeListener(listener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    private static void endExistingTransitions(ViewGroup sceneRoot, Transition transition) {
        // Pausing comes before capturing start values on the new transition.
        ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition runningTransition : runningTransitions) {
                runningTransition.pause(sceneRoot);
            }
        }

        if (transition != null) {
            transition.captureValues(sceneRoot, true);
        }

        // The previous scene exits here, before beginDelayedTransition clears the current scene.
        Scene scene = Scene.getCurrentScene(sceneRoot);
        if (scene != null) {
            scene.exit();
        }
    }
}
