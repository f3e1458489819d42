/*
 * Callback pair through which an implementer learns whether a prompt was confirmed or cancelled.
 */
package com.mivilin.joinme;

public interface ConfirmationListener {
    void onConfirm();
    void onCancel();
}
