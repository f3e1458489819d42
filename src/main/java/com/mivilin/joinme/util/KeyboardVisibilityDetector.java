/*
 * Tracks soft-keyboard visibility on each global layout by comparing the root view's height with
 * the window's visible frame, in dp. A gap above 200 dp counts as open: a 2000 px root with a 1200
 * px frame at density 2.5 gives 320 dp. The constructor's reading is the baseline, so the listener
 * hears only changes. stopListening must be called on the same instance.
 */
package com.mivilin.joinme.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    private final KeyboardVisibilityListener listener;
    private final View view;
    private float density = 1.f;
    private boolean keyboardVisible;

    public KeyboardVisibilityDetector(View view, KeyboardVisibilityListener listener ) {
        this.view = view;
        this.listener = listener;
        density = this.view.getContext().getResources().getDisplayMetrics().density;
        keyboardVisible = isKeyboardVisible();
    }

    public final boolean isKeyboardVisible(){
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        double heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        heightDiff = heightDiff / density;
        return heightDiff > 200; // if more than 200 dp, it's probably a keyboard...
    }

    public void startListening() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stopListening() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        boolean keyboardVisible = isKeyboardVisible();
        if( keyboardVisible != this.keyboardVisible ) {
            this.keyboardVisible = keyboardVisible;
            listener.onKeyboardVisibilityChanged(keyboardVisible);
        }
    }
}
