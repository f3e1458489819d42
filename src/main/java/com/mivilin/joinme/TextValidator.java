package com.mivilin.joinme;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Enables the target view only while the text is valid. Subclasses give the rule by overriding one
 * of isValid, validate or canSend, the names the rule has in different screens.
 */
public abstract class TextValidator implements TextWatcher {

    private final View target;

    public TextValidator(View target) {
        this.target = target;
    }

    public boolean isValid(Editable text) {
        return validate(text);
    }

    public boolean validate(Editable text) {
        return canSend(text);
    }

    public boolean canSend(Editable text) {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (target != null) {
            target.setEnabled(isValid(s));
        }
    }
}
