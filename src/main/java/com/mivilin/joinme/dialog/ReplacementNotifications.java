/*
 * Notifications that mirror modal dialogs: show one, hide one, or clear all.
 */
package com.mivilin.joinme.dialog;

public interface ReplacementNotifications {
    void showDialog(ModalDialogData data);

    void hideDialog(ModalDialogData data);

    void clearDialogs();
}
