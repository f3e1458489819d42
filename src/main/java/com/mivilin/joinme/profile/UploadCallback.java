package com.mivilin.joinme.profile;

/**
 * Receives state updates of an image/avatar upload.
 */
public interface UploadCallback {

    /**
     * Handling progress updates.
     *
     * @param progress : Progress state
     */

    void onUploadProgress(int progress);

    /**
     * Handling upload errors.
     */
    void onUploadError(String errorMsg);

    /**
     * Reported when the upload state is cleared instead of finishing or failing.
     */
    void onUploadCleared();

    void onUploadFinished();

}
