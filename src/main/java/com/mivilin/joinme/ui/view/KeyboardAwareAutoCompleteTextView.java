package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete field that gives up the focus when the user closes the soft keyboard with the
 * back key, so that focus listeners see the end of editing.
 */
public class KeyboardAwareAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public KeyboardAwareAutoCompleteTextView(Context context) {
        super(context);
    }

    public KeyboardAwareAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && !isPopupShowing()) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
