package com.mivilin.joinme;

/**
 * Shows the progress and outcome of an image upload (an avatar or a personal background) as a
 * system notification. A null title keeps the notification's own.
 */
public interface AvatarUploadNotifier {

    void showProgress(String title, boolean indeterminate);

    void showFinished();

    void showError(String errorMessage);

    void showCleared(String title);
}
