package com.mivilin.joinme;

/**
 * Told when the action button of a notification snackbar (the chat notice's) is tapped.
 */
public interface NotificationListener {
    void onSnackbarAction();
}
