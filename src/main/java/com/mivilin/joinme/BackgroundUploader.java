/*
 * Starts a personal background upload in the core and reflects each upload callback onto a system
 * notification and an in-app AppEvent. A content Uri is first copied to a fixed cache file, while
 * a path is checked and passed on directly. After startUpload, the core drives the UploadCallback
 * methods, which report progress, error, cancellation or completion.
 */
package com.mivilin.joinme;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.profile.UploadCallback;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a personal background image through ICommon and mirrors the upload's progress and
 * outcome onto the background upload notification.
 */
public final class BackgroundUploader implements UploadCallback {

    private static final Logger LOG = LoggerFactory.getLogger(BackgroundUploader.class);

    private final Context context;
    private final ICommon common;
    private final AvatarUploadNotifier notification;
    private final EventDispatcher notifications;

    public BackgroundUploader(Context context, ICommon common, AvatarUploadNotifier notification,
                              EventDispatcher notifications) {
        this.context = context;
        this.common = common;
        this.notification = notification;
        this.notifications = notifications;
    }

    /**
     * The core takes a path, so the image is first copied to the external cache.
     */
    public void uploadUri(Uri imageUri) {
        // Both streams start as null so the finally block can close whichever of them was opened,
        // even if opening the other one failed.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            // A missing stream is only logged: no notification and no failure event are shown.
            if (inputStream == null) {
                LOG.error("No image at " + imageUri);
                return;
            }
            File file = new File(context.getExternalCacheDir(), "personal_background");
            // The fixed name means each upload overwrites the previous copy, and deleting it first
            // clears any leftover file.
            org.apache.commons.io.FileUtils.deleteQuietly(file);
            outputStream = new FileOutputStream(file);
            IOUtils.copy(inputStream, outputStream);
            startUpload(file.getAbsolutePath());
        } catch (IOException e) {
            LOG.error("Personal background upload failed: " + e);
            // Copy failures go through the same path as a core error, showing the notification
            // error and posting IMAGE_UPLOAD_FAILED with the internal-error text.
            onUploadError(context.getString(R.string.PERSONAL_BACKGROUND_ERROR_INTERNAL_ERROR));
        } finally {
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inputStream);
        }
    }

    public void uploadPath(String path) {
        // Rejects null or empty paths and any path without a '/' after its first character. For
        // example, "img.png" gives -1 and "/img.png" gives 0, so both are rejected, while
        // "/sdcard/img.png" gives 7 and is accepted.
        if (TextUtils.isEmpty(path) || path.lastIndexOf('/') <= 0) {
            LOG.error("Invalid file path received, can't start upload : " + path);
            return;
        }
        startUpload(path);
    }

    private void startUpload(String path) {
        LOG.info("Starting upload with path: " + path);
        // The null title keeps the notification's own title, and the indeterminate bar stays until
        // the core reports progress.
        common.opSetPersonalBackground(path);
        notification.showProgress(null, true);
        notifications.post(new AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS));
    }

    @Override
    public void onUploadProgress(int progress) {
        // The progress value is not used; the bar is only switched to the determinate style.
        notification.showProgress(null, false);
    }

    @Override
    public void onUploadError(String errorMsg) {
        notification.showError(errorMsg);
        // The same error text goes to both the notification and the in-app event.
        notifications.post(new AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_FAILED, errorMsg));
    }

    /**
     * Cancels the upload in the core and clears the notification.
     */
    @Override
    public void onUploadCleared() {
        common.opSetPersonalBackgroundCancel();
        notification.showCleared(null);
    }

    @Override
    public void onUploadFinished() {
        // Completion only updates the notification; no AppEvent is posted for it.
        notification.showFinished();
    }
}
