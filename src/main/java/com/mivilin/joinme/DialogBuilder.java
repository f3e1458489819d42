package com.mivilin.joinme;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Collects what an OnboardingTip shows and whom it tells. Setters return the builder itself.
 */
public abstract class DialogBuilder<T extends DialogBuilder<T>> {
    final Activity activity;
    View target;
    CharSequence title;
    CharSequence description;
    int backgroundColor;
    int accentColor = 0xFFFFFFFF;
    Function2<? super OnboardingTip, ? super Integer, Unit> action;
    OnboardingTip.OnResultListener resultListener;
    PopupWindow.OnDismissListener dismissListener;

    protected DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /**
     * The view the tip points at.
     */
    public T setTarget(View target) {
        this.target = target;
        return self();
    }

    public T setAnchor(View anchor) {
        return setTarget(anchor);
    }

    public T setText(int textRes) {
        return setTitle(textRes);
    }

    public T setTitle(int titleRes) {
        this.title = activity.getString(titleRes);
        return self();
    }

    public T setDescription(int descriptionRes) {
        this.description = activity.getString(descriptionRes);
        return self();
    }

    public T setBackgroundColor(int color) {
        this.backgroundColor = color;
        return self();
    }

    /**
     * Colour of the tip's text.
     */
    public T setAccentColor(int color) {
        this.accentColor = color;
        return self();
    }

    /**
     * Called with the tip and its result, as the result listener is.
     */
    public T setAction(Function2<? super OnboardingTip, ? super Integer, Unit> action) {
        this.action = action;
        return self();
    }

    public T setResultListener(OnboardingTip.OnResultListener listener) {
        this.resultListener = listener;
        return self();
    }

    /**
     * Told whenever the tip's window closes, whatever closed it.
     */
    public T setDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return self();
    }

    public OnboardingTip build() {
        return new OnboardingTip(this);
    }
}
