/*
 * Adds no behavior: it passes the target view on, and subclasses still supply the rule.
 */
package com.mivilin.joinme;

import android.view.View;

/**
 * Another name of TextValidator.
 */
public abstract class ValidatingTextWatcher extends TextValidator {

    public ValidatingTextWatcher(View target) {
        super(target);
    }
}
