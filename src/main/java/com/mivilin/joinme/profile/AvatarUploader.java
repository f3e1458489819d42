/*
 * Uploads a new avatar image and mirrors the upload state on an avatar notifier. As the
 * UploadCallback, it passes error, cleared and finished events straight to that notifier and drops
 * progress updates. A content URI is first copied into a file named avatar under the external
 * cache directory, and that file's path is handed to ICommon.opUploadAvatar. A file path is
 * checked and handed over directly. After either upload starts, the notifier shows progress and an
 * IMAGE_UPLOAD_IN_PROGRESS event is posted.
 */
package com.mivilin.joinme.profile;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mivilin.joinme.AppEvent;
import com.mivilin.joinme.AvatarUploadNotifier;
import com.mivilin.joinme.DefaultConstructorMarker;
import com.mivilin.joinme.EventDispatcher;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.StringUtils;
import com.mivilin.joinme.common.ICommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class AvatarUploader implements UploadCallback {

	public static final Companion Companion = new Companion(null);
	private static final Logger LOG = LoggerFactory.getLogger(AvatarUploader.class);
	private final Context context;

	private final ICommon common;

	private final AvatarUploadNotifier avatarNotification;

	private final EventDispatcher notifications;

	public AvatarUploader(Context context, ICommon common, AvatarUploadNotifier avatarUploadNotification, EventDispatcher notifications) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(common, "common");
		Intrinsics.checkNotNullParameter(avatarUploadNotification, "avatarUploadNotification");
		Intrinsics.checkNotNullParameter(notifications, "notifications");
		this.context = context;
		this.common = common;
		this.avatarNotification = avatarUploadNotification;
		this.notifications = notifications;
	}

	@Override
	public void onUploadError(String errorMsg) {
		Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
		this.avatarNotification.showError(errorMsg);
	}

	@Override
	public void onUploadCleared() {
		this.avatarNotification.showCleared(null);
	}

	@Override
	public void onUploadFinished() {
		this.avatarNotification.showFinished();
	}

	public void uploadAvatarFromUri(Uri imageURi) {
		Intrinsics.checkNotNullParameter(imageURi, "imageURi");
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			// A provider that returns no stream ends the call with no upload, no error shown and
			// no event.
			inputStream = context.getContentResolver().openInputStream(imageURi);
			if (inputStream == null) {
				return;
			}
			String externalCacheDir = context.getExternalCacheDir() + "/avatar";
			// Deletes any file or directory left at the same path by an earlier upload, so each
			// upload writes a fresh copy; the copy is always named avatar, whatever the source
			// image type.
			org.apache.commons.io.FileUtils.deleteQuietly(new File(externalCacheDir));
			File avatarFile = new File(externalCacheDir);
			fileOutputStream = new FileOutputStream(avatarFile.getAbsolutePath());
			IOUtils.copy(inputStream, fileOutputStream);

			String absolutePath = avatarFile.getAbsolutePath();
			Intrinsics.checkNotNullExpressionValue(absolutePath, "avatarFile.absolutePath");
			// The upload is started from the cached copy, not from the original URI.
			common.opUploadAvatar(absolutePath);
			avatarNotification.showProgress(null, true);
			notifications.post(new AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS));
		} catch (IOException e) {
			// Any IOException from opening, copying or writing shows an internal-error message and
			// skips the upload and the event; the finally block closes whichever streams were
			// opened on every path, including the early return.
			LOG.error("Avatar upload failed: " + e);
			avatarNotification.showError(context.getString(R.string.PERSONAL_BACKGROUND_ERROR_INTERNAL_ERROR));
		} finally {
			IOUtils.closeQuietly(fileOutputStream);
			IOUtils.closeQuietly(inputStream);
		}
	}

	@Override
	public void onUploadProgress(int progress) {
		// no update
	}

	public void uploadAvatarFromPath(String path) {
		Intrinsics.checkNotNullParameter(path, "path");
		try {
			if (!TextUtils.isEmpty(path)) {
				LOG.info("Starting upload with path: " + path);

				// A result of zero or less rejects the path with only a log line; nothing is
				// uploaded, shown or posted.
				if (StringUtils.lastIndexOf(path, '/', 0, false, 6, null) <= 0) {
					LOG.error("Invalid file path received, can't start upload : " + path);
					return;
				}

				common.opUploadAvatar(path);
				notifications.post(new AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS));
				this.avatarNotification.showProgress(null, true);
			} else {
				LOG.error("Failed to resolve image path, can not upload picture: path is empty");
			}
		} catch (Exception exception) {
			LOG.error("Avatar upload failed: " + exception);
		}
	}

	/**
	 * Holds no state; the constructor that takes the marker ignores it and delegates to the
	 * private one.
	 */
	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
