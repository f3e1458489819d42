/*
 * An otherwise empty view that CoordinatorLayout gives its Behavior by default, so the view is
 * lifted above any snackbar in the same layout. Every translationY it receives is copied to a
 * weakly held set of target views, which therefore move with it. The behavior recomputes the lift
 * each time a snackbar moves, but only while the view is visible, and animates back to zero when a
 * snackbar is removed.
 */
package com.mivilin.joinme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.ViewUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Helper view that is moved out of the way of snackbars, and all the targets get their
 * translation updated when this view is translated.
 *
 * Those targets are just referenced <i>weakly</i>, so in some cases they may be gone (e.g. if
 * the view is destroyed). This way no longer existing views are kicked automatically.
 */
@CoordinatorLayout.DefaultBehavior(InvisibleFab.Behavior.class)
public class InvisibleFab extends View
{
    /**
     * Behavior implementation for the invisible FAB, translates it above shown snackbars.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<InvisibleFab>
    {
        /**
         * Returns the most negative value of snackbar translationY minus snackbar height across
         * all snackbar dependencies, never more than 0. For example, a 48 px snackbar at
         * translationY 0 gives -48, and one halfway in at 24 gives -24.
         */
        private float getSnackbarOffset(CoordinatorLayout parent, InvisibleFab fab)
        {
            float offset = 0.f;
            List<View> dependencies = parent.getDependencies(fab);
            for (int i = 0, count = dependencies.size(); i < count; ++i)
            {
                View dependency = dependencies.get(i);
                if (dependency instanceof Snackbar.SnackbarLayout) {
                    offset = Math.min(offset,
                            ViewUtils.getTranslationY(dependency) - dependency.getHeight());
                }
            }
            return offset;
        }

        private void updateTranslation(CoordinatorLayout parent, InvisibleFab fab)
        {
            if (fab.getVisibility() != View.VISIBLE) {
                // only move the FAB while it is visible
                return;
            }

            final float offset = getSnackbarOffset(parent, fab);
            ViewUtils.setTranslationY(fab, offset);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, InvisibleFab fab,
                         View dependency)
        {
            return dependency instanceof Snackbar.SnackbarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, InvisibleFab fab,
                         View dependency)
        {
            if (dependency instanceof Snackbar.SnackbarLayout) {
                updateTranslation(parent, fab);
            }
            return false;
        }

        @Override
        public void onDependentViewRemoved(CoordinatorLayout parent, InvisibleFab fab,
                        View dependency)
        {
            // The reset runs only while the view is still lifted. The per-frame update listener
            // calls the overridden setTranslationY so the targets follow the animated value, and
            // the listener is cleared so no earlier listener fires.
            if (dependency instanceof Snackbar.SnackbarLayout && ViewUtils.getTranslationY(fab) != 0)
            {
                ViewUtils.animate(fab)
                        .translationY(0.f)
                        .scaleX(1.f)
                        .scaleY(1.f)
                        .alpha(1.f)
                        .setUpdateListener(animation -> fab.setTranslationY(fab.getTranslationY()))
                        .setListener(null);
            }
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(InvisibleFab.class);

    /** Target views to sync with the fab. */
    private final Set<View> targets = Collections.newSetFromMap(
            new WeakHashMap<View, Boolean>());

    public InvisibleFab(Context context)
    {
        super(context);
    }

    /**
     * A new target is moved to the current translation right away so it starts in step; null is
     * ignored, and adding the same view twice has no effect because targets is a set.
     */
    public void addTarget(View v)
    {
        if (v != null)
        {
            LOG.debug("addTarget called");
            targets.add(v);
            v.setTranslationY(getTranslationY());
        }
    }

    public void removeTarget(View v)
    {
        LOG.debug("removeTarget called");
        targets.remove(v);
    }

    @Override public void setTranslationY(float translationY)
    {
        super.setTranslationY(translationY);
        // Targets whose view has been collected drop out of the weak set by themselves; the value
        // pushed to each target is read back from getTranslationY.
        for (View v : targets)
        {
            if (v != null) {
                v.setTranslationY(getTranslationY());
            }
        }
    }

    public InvisibleFab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InvisibleFab(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
