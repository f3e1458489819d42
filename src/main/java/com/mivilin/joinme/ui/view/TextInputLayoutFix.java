/*
 * Both constructors only pass their arguments to TextInputLayout, so layouts naming this class get
 * plain TextInputLayout behaviour.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The TextInputLayout that the app's layouts name.
 */
public class TextInputLayoutFix extends TextInputLayout {

    public TextInputLayoutFix(Context context) {
        super(context);
    }

    public TextInputLayoutFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
