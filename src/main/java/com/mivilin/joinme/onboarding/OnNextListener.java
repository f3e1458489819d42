/*
 * Callback type with one no-argument, void method, next().
 */
package com.mivilin.joinme.onboarding;

public interface OnNextListener {
    void next();
}
