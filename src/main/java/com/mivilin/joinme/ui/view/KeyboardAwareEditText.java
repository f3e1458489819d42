package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field that tells its listener when the user closes the soft keyboard with the back key,
 * so that the screen can stop editing (e.g. move the focus away).
 */
public class KeyboardAwareEditText extends AppCompatEditText {

    public interface StopEditListener {
        void onStopEdit(KeyboardAwareEditText editText);
    }

    private StopEditListener stopEditListener;

    public KeyboardAwareEditText(Context context) {
        super(context);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStopEditListener(StopEditListener listener) {
        stopEditListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && stopEditListener != null) {
            stopEditListener.onStopEdit(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
