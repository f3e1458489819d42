/*
 * Builds the tip's view from the builder's title, description and colours and opens it as a
 * focused popup below the target view. A touch interceptor and the close paths record why it
 * closed, and the single dismiss listener turns that into at most one report per showing. Once the
 * window is gone, show() can open it again.
 */
package com.mivilin.joinme;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip shown in a small window next to a view. The user ends it by tapping it (RESULT_TIP_TAPPED),
 * by touching outside it (RESULT_DISMISSED) or with back (RESULT_BACK_PRESSED); each of these is
 * reported to the result listener and the action. dismiss() closes it without a result.
 */
public class OnboardingTip {
    public static final int RESULT_TIP_TAPPED = 3;
    public static final int RESULT_DISMISSED = 6;
    public static final int RESULT_BACK_PRESSED = 8;

    private final DialogBuilder<?> options;
    private PopupWindow window;
    /**
     * No listener here sees the back key, so back is the default: any close that sets no other
     * value counts as back.
     */
    private int result = RESULT_BACK_PRESSED;
    /**
     * Keeps a showing from being reported twice; dismiss() sets it beforehand to suppress the
     * report.
     */
    private boolean reported;

    OnboardingTip(DialogBuilder<?> options) {
        this.options = options;
    }

    public void show() {
        Activity activity = options.activity;
        // Does nothing while a window is already open, without a target view, or when the activity
        // is finishing.
        if (window != null || options.target == null || activity.isFinishing()) {
            return;
        }
        // Reset for each showing, since the same object can be shown again after it closes.
        reported = false;
        result = RESULT_BACK_PRESSED;
        // 16 dp in pixels; at density 2.5 this gives 40.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(options.backgroundColor);
        addText(content, options.title, Typeface.BOLD);
        addText(content, options.description, Typeface.NORMAL);
        content.setOnClickListener(v -> close(RESULT_TIP_TAPPED));

        // Focusable, so the popup takes the back key and closes on it.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        // Returning false lets the touch go on, and the popup then closes itself on the outside
        // touch, after result has been set.
        window.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                result = RESULT_DISMISSED;
            }
            return false;
        });
        window.setOnDismissListener(this::onWindowDismissed);
        window.showAsDropDown(options.target);
    }

    private void addText(LinearLayout content, CharSequence text, int style) {
        if (text == null) {
            return;
        }
        TextView textView = new TextView(content.getContext());
        textView.setText(text);
        textView.setTextColor(options.accentColor);
        textView.setTypeface(null, style);
        content.addView(textView);
    }

    private void close(int result) {
        // Stored before dismissing, because the dismiss listener reads it.
        this.result = result;
        if (window != null) {
            window.dismiss();
        }
    }

    public void dismiss() {
        // Marked reported first, so the dismiss listener skips the result report but still calls
        // the builder's dismiss listener.
        reported = true;
        if (window != null) {
            window.dismiss();
        }
    }

    private void onWindowDismissed() {
        // Cleared so that show() can open the tip again.
        window = null;
        if (!reported) {
            reported = true;
            if (options.resultListener != null) {
                options.resultListener.onResult(this, result);
            }
            if (options.action != null) {
                options.action.invoke(this, result);
            }
        }
        if (options.dismissListener != null) {
            options.dismissListener.onDismiss();
        }
    }

    /**
     * Receives how the user ended the tip: RESULT_TIP_TAPPED, RESULT_DISMISSED or
     * RESULT_BACK_PRESSED.
     */
    public interface OnResultListener {
        void onResult(OnboardingTip tip, int result);
    }

    /**
     * Builds the tips of the home and presenter screens.
     */
    public static final class ScheduleDialogBuilder extends DialogBuilder<ScheduleDialogBuilder> {
        public ScheduleDialogBuilder(Activity activity) {
            super(activity);
        }
    }
}
