/*
 * Hides or shows the soft keyboard for the activity's window.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivilin.joinme.JoinMeFragmentActivity;

public class LMIInput {
    public static final String TAG = "Input";
    
    public static void hideInput(JoinMeFragmentActivity jmActivity, View v){
        // Without a view, only the window's soft input mode is set to always hidden. With a view,
        // the keyboard is closed through the view's window token and the mode is set to hidden.
        if (v == null) {
                // hide virtual keyboard
                jmActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                // hide virtual keyboard
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
                jmActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
    }
    
    public static void showInput(JoinMeFragmentActivity jmActivity, EditText editext) {
        if (editext != null) {
            
            // Clearing and then re-requesting focus, including from touch, makes the field the
            // focus target before showSoftInput asks implicitly. A null field does nothing.
            editext.clearFocus ();
            editext.requestFocus ();
            editext.requestFocusFromTouch();
            
            InputMethodManager imm = (InputMethodManager) jmActivity.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);            
            imm.showSoftInput(editext, InputMethodManager.SHOW_IMPLICIT);
        }
    }    
}
