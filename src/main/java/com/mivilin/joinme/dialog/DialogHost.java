/*
 * Receives dialog fragments to show and returns the one it holds.
 */
package com.mivilin.joinme.dialog;

public interface DialogHost {
    void attachFragment(ThemedDialogFragment fragment);

    ThemedDialogFragment getFragment();
}
