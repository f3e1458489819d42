// Stands in for ExpandableLayout of the ExpandableLayout library (com.github.chuross.library), which
// no registry serves. Own code with the members its caller uses, under the names it uses.
package com.github.chuross.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows its content fully when expanded and takes no height when collapsed;
 * the change can be animated.
 */
public class ExpandableLayout extends FrameLayout {
    private static final long DURATION_MS = 300;

    private boolean expanded = true;
    /** Shown part of the content height, 0 to 1. */
    private float fraction = 1f;
    private ValueAnimator animator;
    private a listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpandListener(a listener) {
        this.listener = listener;
    }

    /** Whether the layout is expanded. */
    public boolean l() {
        return expanded;
    }

    /** Expands, animated or at once. */
    public void g(boolean animate) {
        if (!expanded) {
            expanded = true;
            if (listener != null) {
                listener.a(this);
            }
        }
        moveTo(1f, animate);
    }

    /** Collapses, animated or at once. */
    public void f(boolean animate) {
        if (expanded) {
            expanded = false;
            if (listener != null) {
                listener.b(this);
            }
        }
        moveTo(0f, animate);
    }

    /** Expands when collapsed and collapses when expanded, animated. */
    public void r() {
        if (expanded) {
            f(true);
        } else {
            g(true);
        }
    }

    private void moveTo(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            setFraction(target);
            return;
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> setFraction((Float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setFraction(float fraction) {
        this.fraction = fraction;
        setVisibility(fraction == 0f ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * fraction));
    }
}
