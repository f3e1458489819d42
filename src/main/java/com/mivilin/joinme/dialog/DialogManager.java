/*
 * Operations to queue, remove and query modal dialogs, attach a host, report fragment resume and
 * dismissal, and clear everything.
 */
package com.mivilin.joinme.dialog;

public interface DialogManager {

    void addDialog(ModalDialogData data);

    void setDialogHost(DialogHost host);

    void removeDialog(ModalDialogData data);

    boolean isCurrentDialog(ModalDialogData data);

    void onDialogResumed(ThemedDialogFragment fragment);

    void onDialogDismissed(ModalDialogData data);

    void reset();

}
