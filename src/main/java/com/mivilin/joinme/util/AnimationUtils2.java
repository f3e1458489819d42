/*
 * Animates views in and out, and when a view is not attached it jumps straight to the end state
 * instead. In both cases the caller's listener is still told the work ended, with a null animator
 * in the detached case. Reveal show and hide use a circular reveal on API 21 and later, or an
 * alpha-and-scale AnimatorSet on earlier levels. They wrap the caller's listener to switch
 * visibility, and keep the running animator as a view tag so that a new reveal cancels the old
 * one.
 */
package com.mivilin.joinme.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.mivilin.joinme.R;
import com.mivilin.joinme.CubicBezierInterpolator;
import com.mivilin.joinme.DefaultInterpolator;
import com.mivilin.joinme.ViewUtils;

public class AnimationUtils2 {

    /**
     * Used by the pre-API-21 reveal fallback and by scaleIn and scaleOut, while the decelerating
     * curve below drives animateAlphaScale and scaleView.
     */
    private static final DefaultInterpolator interpolator = new DefaultInterpolator();
    private static final CubicBezierInterpolator decelerateInterpolator = new CubicBezierInterpolator(0.19f, 1f, 0.22f, 1f);


    /**
     * Forwards every callback to the wrapped listener, and makes the view VISIBLE just before
     * forwarding the start. A null view or a null listener is tolerated.
     */
    private static class ShowAtStartListener implements Animator.AnimatorListener {
        private final AnimatorListenerAdapter listener;
        private final View view;

        ShowAtStartListener(AnimatorListenerAdapter listener, View view) {
            this.listener = listener;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if( view != null ) {
                view.setVisibility(View.VISIBLE);
            }
            if( listener != null ) {
                listener.onAnimationStart(animator);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if( listener != null ) {
                listener.onAnimationEnd(animator);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            if( listener != null ) {
                listener.onAnimationCancel(animator);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            if( listener != null ) {
                listener.onAnimationRepeat(animator);
            }
        }
    }

    /**
     * Forwards every callback and sets the view INVISIBLE before forwarding the end, so it needs a
     * non-null view. Animator.cancel also delivers onAnimationEnd, so a hide cancelled by a newer
     * reveal still leaves the view invisible before the new animation runs.
     */
    private static class HideAfterAnimationListener implements Animator.AnimatorListener {
        private final AnimatorListenerAdapter listener;
        private final View view;

        HideAfterAnimationListener(AnimatorListenerAdapter listener, View view) {
            this.listener = listener;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if( listener != null ) {
                listener.onAnimationStart(animator);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            this.view.setVisibility(View.INVISIBLE);
            if( listener != null ) {
                listener.onAnimationEnd(animator);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            if( listener != null ) {
                listener.onAnimationCancel(animator);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            if( listener != null ) {
                listener.onAnimationRepeat(animator);
            }
        }
    }

    /**
     * Forces alphaFrom and scaleFrom first, so the animation always starts from them whatever the
     * view showed before. setListener replaces any listener held by the view's
     * ViewPropertyAnimator, and a null listener clears it.
     */
    public static void animateAlphaScale(View view, float alphaFrom, float scaleFrom,
        float alphaTo, float scaleTo, int duration, AnimatorListenerAdapter listener) {
        if (ViewUtils.isAttached(view)) {
            view.setAlpha(alphaFrom);
            view.setScaleX(scaleFrom);
            view.setScaleY(scaleFrom);
            view.animate().scaleX(scaleTo).scaleY(scaleTo).alpha(alphaTo)
                .setInterpolator(decelerateInterpolator)
                .setDuration(duration).setListener(listener).start();
        } else {
            // Detached view: apply the targets at once and report the end with a null animator, so
            // listeners must not dereference it.
            view.setAlpha(alphaTo);
            view.setScaleX(scaleTo);
            view.setScaleY(scaleTo);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Animates from the current scale with no duration set, so the ViewPropertyAnimator default
     * applies, and alpha is left alone.
     */
    public static void scaleView( View view, float scale, AnimatorListenerAdapter listener) {
        if( ViewUtils.isAttached(view) ) {
            view.animate().scaleX(scale).scaleY(scale).setInterpolator(decelerateInterpolator).setListener(listener).start();
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
            if( listener != null ) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Hides over 200 ms after startDelay, around the middle of each chosen axis or around the left
     * or top edge. On API 21 and later the clip shrinks from max(width, height) to 0: a 300 x 200
     * px view gives a radius going from 300 to 0 around (150, 100). Earlier levels fade and scale
     * to 0 around the same point.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealHide(final View view, AnimatorListenerAdapter listener, boolean centerHorizontal, boolean centerVertical, long startDelay) {
        if( ViewUtils.isAttached(view)) {
            final Animator.AnimatorListener myListener = new HideAfterAnimationListener(listener, view);
            Animator anim;
            final int x = centerHorizontal ? view.getWidth()/2 : 0;
            final int y = centerVertical ? view.getHeight()/2 : 0;
            if( DeviceUtils.isLollipopOrLater() ) {

                anim = ViewAnimationUtils.createCircularReveal(view, x, y, Math.max(view.getWidth(), view.getHeight()), 0);
            } else {
                view.setPivotX(x);
                view.setPivotY(y);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f), ObjectAnimator.ofFloat(view, "scaleX", 0f), ObjectAnimator.ofFloat(view, "scaleY", 0f));
                set.setInterpolator(interpolator);
                anim = set;
            }
            anim.addListener(myListener);
            anim.setDuration( 200 );
            anim.setStartDelay( startDelay );
            // The running animator is kept as a tag on the view and cancels and replaces any
            // earlier reveal animator.
            cancelRevealAnimation(view);
            view.setTag(R.integer.reveal_animation, anim);
            anim.start();
        } else {
            view.setAlpha(0f);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    public static void revealHideCentered(View view, AnimatorListenerAdapter listener) {
        revealHide(view, listener, true, true, 0);
    }

    public static void animateHide(View view, AnimatorListenerAdapter listener) {
        revealHideCentered(view, listener);
    }

    public static void animateReveal(View view, AnimatorListenerAdapter listener, int startDelay) {
        revealShow(view, listener, true, true, startDelay);
    }

    public static void animateScaleAndAlpha(View view, float alphaFrom, float scaleFrom,
        float alphaTo, float scaleTo, int duration, AnimatorListenerAdapter listener) {
        animateAlphaScale(view, alphaFrom, scaleFrom, alphaTo, scaleTo, duration, listener);
    }

    /**
     * Fades from the current alpha to alphaTo in 400 ms, keeping the scale.
     */
    public static void animateAlpha(View view, float alphaTo, AnimatorListenerAdapter listener) {
        animateAlphaScale(view, view.getAlpha(), view.getScaleX(), alphaTo, view.getScaleX(), 400, listener);
    }

    /**
     * Mirror of revealHide over 300 ms. The view turns VISIBLE when the animation starts, and the
     * clip grows from 0 to max(width, height).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealShow(View view, AnimatorListenerAdapter listener, boolean centerHorizontal, boolean centerVertical, long startDelay) {
        if( ViewUtils.isAttached(view)) {
            Animator anim;
            final Animator.AnimatorListener myListener = new ShowAtStartListener(listener, view);
            final int x = centerHorizontal ? view.getWidth()/2 : 0;
            final int y = centerVertical ? view.getHeight()/2 : 0;
            if( DeviceUtils.isLollipopOrLater() ) {

                // The circular path only clips, so alpha and scale are reset to 1 here, since a
                // fallback or detached hide may have left them at 0.
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, Math.max(view.getWidth(), view.getHeight()));
            } else {
                view.setPivotX(x);
                view.setPivotY(y);
                AnimatorSet set = new AnimatorSet();
                // Animators given one value start from the current alpha and scale, so the show
                // picks up from wherever a cancelled hide stopped.
                set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f), ObjectAnimator.ofFloat(view, "scaleX", 1f), ObjectAnimator.ofFloat(view, "scaleY", 1f));
                set.setInterpolator(interpolator);
                anim = set;
            }
            anim.addListener(myListener);
            anim.setDuration( 300 );
            anim.setStartDelay( startDelay );
            // Cancelling a pending hide runs its end callback now, which sets INVISIBLE; this
            // animator's start then turns the view VISIBLE again.
            cancelRevealAnimation(view);
            view.setTag(R.integer.reveal_animation, anim);
            anim.start();
        } else {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Only an Animator stored under this key is cancelled, and a missing tag is ignored.
     */
    private static void cancelRevealAnimation(View view) {
        Object previous = view.getTag(R.integer.reveal_animation);
        if( previous instanceof Animator ) {
            ((Animator) previous).cancel();
        }
    }

    public static void revealShowCentered(View view, AnimatorListenerAdapter listener) {
        revealShow(view, listener, true, true, 0);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The activity is held and finished about one second later.
     */
    public static void finishDelayed(final Activity activity){
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Shrinks and fades to 0 over 200 ms, and the view stays VISIBLE at zero size.
     * ViewPropertyAnimator starts itself on the next frame.
     */
    public static void scaleOut(View view, AnimatorListenerAdapter listener) {
        Animator.AnimatorListener myListener = new ShowAtStartListener(listener, view);
        if( ViewUtils.isAttached(view) ) {
            view.animate().scaleY(0).scaleX(0).alpha(0).setDuration(200).setInterpolator(interpolator).setListener(myListener);
        } else {
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setAlpha(0f);
            myListener.onAnimationEnd(null);
        }
    }

    /**
     * Grows to full alpha and scale over 300 ms after startDelay, and a null view is ignored. The
     * detached path sets VISIBLE itself because the wrapper's onAnimationStart never runs there.
     */
    public static void scaleIn(View view, AnimatorListenerAdapter listener, long startDelay) {
        if (view == null) {
            return;
        }
        Animator.AnimatorListener myListener = new ShowAtStartListener(listener, view);
        if (ViewUtils.isAttached(view)) {
            view.setAlpha(0f);
            view.setScaleY(0f);
            view.setScaleX(0f);
            view.animate().scaleX(1).scaleY(1).alpha(1).setDuration(300).setStartDelay(startDelay).setInterpolator(interpolator).setListener(myListener);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            myListener.onAnimationEnd(null);
        }
    }

    /**
     * Moves each ARGB channel of fullColor toward trColor by ratio, truncating toward zero, so
     * ratio 0 gives fullColor and 1 gives trColor. For red 0 and 255 at ratio 0.5: 0 + (int) 127.5
     * = 127.
     */
    public static int blendColors(double ratio, int fullColor, int trColor) {
        // The mask strips the sign bits that the shift copies in when alpha is 0x80 or more,
        // because such a color is a negative int.
        int final_a = (fullColor >> 24) & 0xFF;
        int final_r = (fullColor >> 16) & 0xFF;
        int final_g = (fullColor >> 8) & 0xFF;
        int final_b = fullColor & 0xFF;
        int ai = (trColor >> 24) & 0xFF;
        int ri = (trColor >> 16) & 0xFF;
        int gi = (trColor >> 8) & 0xFF;
        int bi = trColor & 0xFF;
        final_a += (int) ((ai - final_a) * ratio);
        final_r += (int) ((ri - final_r) * ratio);
        final_g += (int) ((gi - final_g) * ratio);
        final_b += (int) ((bi - final_b) * ratio);
        return Color.argb(final_a, final_r, final_g, final_b);
    }

    public static int interpolateColor(double ratio, int fullColor, int trColor) {
        return blendColors(ratio, fullColor, trColor);
    }

}
