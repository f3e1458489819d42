/*
 * Lets the user choose or take a picture for the avatar or the personal background and hands it to
 * the AppController session for upload. Gallery picks return under request codes 8 and 9. They are
 * checked for a supported MIME type and a size under 10 MB, then go to a preview activity under
 * code 14. Approving the preview starts the upload by URI, and cancelling it reopens the picker.
 * Camera shots are written to a FileProvider URI whose URI and path are kept in fields until the
 * result arrives under code 15 or 16, then uploaded by path. The session is read in onCreate, and
 * the camera and upload steps do nothing when it is null.
 */
package com.mivilin.joinme.profile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mivilin.joinme.AppEvent;
import com.mivilin.joinme.BaseFragment;
import com.mivilin.joinme.DefaultConstructorMarker;
import com.mivilin.joinme.EventDispatcher;
import com.mivilin.joinme.ImageUploadType;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.CollectionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.personalbg.preview.BackgroundPreviewActivity;
import com.mivilin.joinme.util.FileUtils;
import com.mivilin.joinme.util.IntentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImagePickerFragment extends BaseFragment {

	public static final Companion Companion = new Companion(null);
	private static final Logger LOG = LoggerFactory.getLogger(ImagePickerFragment.class);
	/**
	 * Taken from AppGlobals in onCreate and may be null, in which case camera capture and the
	 * upload steps are skipped.
	 */
	private AppController session;
	/**
	 * Set by openCamera before the camera starts and read by both capture result handlers together
	 * with pendingPath.
	 */
	private Uri pendingUri;
	private String pendingPath;
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	public ImagePickerFragment() {
	}

	/**
	 * onActivityResult reads extras under these same BG_URI and upload_type keys from the
	 * preview's result intent, so the keys must match there; the type travels as its int value.
	 */
	private Intent createPreviewIntent(Uri profileImageUri, ImageUploadType uploadType) {
		Intent intent = new Intent(getActivity(), BackgroundPreviewActivity.class);
		intent.putExtra("BG_URI", profileImageUri.toString());
		intent.putExtra("upload_type", uploadType.getValue());
		return intent;
	}

	private void scanMediaFile(Uri uri) {
		// Asks the media scanner to index the captured photo at this URI; the fragment must still
		// be attached to an activity, or checkNotNull throws.
		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		mediaScanIntent.setData(uri);
		FragmentActivity activity = getActivity();
		Intrinsics.checkNotNull(activity);
		activity.getApplicationContext().sendBroadcast(mediaScanIntent);
	}

	// Returns true when the image is smaller than 10 MB
	private boolean requiresDownScale(Uri selectedImageUri) {
		// For file URIs the size is read from the file itself; a missing file has length 0 and so
		// passes the check.
		if (IntentUtils.isFileUri(selectedImageUri)) {
			File file = new File(selectedImageUri.getPath());
			return file.length() < 10485760;
		}

		FragmentActivity activity = getActivity();
		Intrinsics.checkNotNull(activity);
		ContentResolver cr = activity.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(selectedImageUri, null, null, null, null);
			// For content URIs the provider's _size column is read from the first row; a null or
			// empty cursor, or a missing column that makes getColumnIndexOrThrow throw
			// IllegalArgumentException, falls through to false.
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow("_size");
				long fileSize = cursor.getLong(columnIndex);
				LOG.debug("requiresDownScale: requested image size is: " + fileSize);
				// Example: 12,000,000 bytes is not below 10,485,760, so the result is false and
				// the caller posts IMAGE_UPLOAD_IMAGE_TOO_LARGE.
				return fileSize < 10485760;
			}
		} catch (IllegalArgumentException e) {
			LOG.warn("requiresDownScale: Failed to check file size", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return false;
	}

	private void handlePickedImage(Intent data, ImageUploadType uploadType) {
		if (data != null) {
			FragmentActivity activity = this.getActivity();
			Intrinsics.checkNotNull(activity);
			// A null MIME type makes checkNotNull throw instead of posting the unsupported-type
			// event.
			String mimeType = IntentUtils.getMimeType(activity, data);
			Intrinsics.checkNotNull(mimeType);
			LOG.info("MIME type of the selected image: " + mimeType);
			EventDispatcher notifications;
			if (IntentUtils.isSupportedImageType(mimeType)) {
				Uri selectedImageUri = data.getData();
				Intrinsics.checkNotNull(selectedImageUri);
				// Images under 10 MB go to the preview under request code 14; larger or unsized
				// ones only post an event, and the event is dropped when there is no app state
				// dispatcher.
				if (this.requiresDownScale(selectedImageUri)) {
					this.startActivityForResult(this.createPreviewIntent(selectedImageUri, uploadType), 14);
				} else {
					notifications = AppGlobals.getAppState();
					if (notifications != null) {
						notifications.post(new AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IMAGE_TOO_LARGE));
					}
				}
			} else {
				notifications = AppGlobals.getAppState();
				if (notifications != null) {
					notifications.post(new AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_NOT_SUPPORTED_FILE_TYPE));
				}
			}
		} else {
			LOG.error("onActivityResult: empty data Intent received - when selecting image");
		}

	}

	public final void openImagePicker(ImageUploadType uploadType) {
		Intrinsics.checkNotNullParameter(uploadType, "type");
		// The chooser wraps a GET_CONTENT request for openable images of any subtype; the request
		// code tells onActivityResult which upload the pick is for, 9 for the avatar and 8 for the
		// background.
		Intent chooserIntent = Intent.createChooser(new Intent("android.intent.action.GET_CONTENT").setType("image/*")
				.addCategory("android.intent.category.OPENABLE"), "");
		switch (uploadType) {
			case Avatar: {
				this.startActivityForResult(chooserIntent, 9);
				break;
			}
			case PersonalBackground: {
				this.startActivityForResult(chooserIntent, 8);
				break;
			}
			// Invalid starts nothing and only logs.
			case Invalid: {
				LOG.error("Invalid image upload type");
				break;
			}
			default: {
			}
		}

	}

	public final void openCamera(ImageUploadType uploadType) {
		Intrinsics.checkNotNullParameter(uploadType, "type");
		Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		Activity activity = getActivity();
		Intrinsics.checkNotNull(activity);
		// Nothing happens when no app can handle the capture intent or when there is no session.
		if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
			try {
				if (this.session == null) {
					return;
				}

				FragmentActivity fileActivity = getActivity();
				Intrinsics.checkNotNull(fileActivity);
				File photoFile = FileUtils.createImageFile(fileActivity.getApplicationContext());
				FragmentActivity providerActivity = getActivity();
				Intrinsics.checkNotNull(providerActivity);
				// The photo file and its FileProvider URI are created before launch, and the URI
				// and path are kept in fields so the result handlers can find the photo once the
				// camera returns.
				this.pendingUri = FileProvider.getUriForFile(providerActivity.getApplicationContext(), "com.mivilin.joinme.fileprovider", photoFile);
				this.pendingPath = photoFile.getAbsolutePath();
				// The output extra tells the camera app to write the full image to this URI.
				takePictureIntent.putExtra("output", this.pendingUri);
				Activity queryActivity = this.getActivity();
				Intrinsics.checkNotNull(queryActivity);

				// Collects every activity that matches the intent under default-only matching, so
				// the grant below reaches whichever camera app the user picks.
				Iterable<ResolveInfo> resolveInfos = queryActivity.getPackageManager().queryIntentActivities(takePictureIntent, 65536);
				Intrinsics.checkNotNullExpressionValue(resolveInfos, "activity!!.packageManage\u2026nager.MATCH_DEFAULT_ONLY)");
				ArrayList<String> packageNames = new ArrayList<>(CollectionUtil.collectionSizeOrDefault(resolveInfos, 10));
				for (ResolveInfo info : resolveInfos) {
					packageNames.add(info.activityInfo.packageName);
				}

				// allow every camera app to read and write the photo file
				for (String packageName : packageNames) {
					FragmentActivity grantActivity = this.getActivity();
					Intrinsics.checkNotNull(grantActivity);
					grantActivity.grantUriPermission(packageName, this.pendingUri, 3);
				}

				// Codes 15 and 16 route the result to onAvatarCaptureResult and
				// onBackgroundCaptureResult.
				switch (uploadType) {
					case Avatar: {
						startActivityForResult(takePictureIntent, 15);
						break;
					}
					case PersonalBackground: {
						startActivityForResult(takePictureIntent, 16);
						break;
					}
					case Invalid: {
						LOG.error("Invalid image upload type");
						break;
					}
					default: {
					}
				}
			} catch (IOException e) {
				LOG.error("Creating photo file failed!");
			}
		}

	}

	public final void onAvatarCaptureResult(int resultCode) {
		if (this.session == null) {
			return;
		}

		if (resultCode == Activity.RESULT_OK) {
			// Both pending values are needed, the URI for the media scan and the path for the
			// upload; if either is missing or the result is not OK, nothing happens.
			if (this.pendingUri != null && this.pendingPath != null) {
				Uri uri = this.pendingUri;
				Intrinsics.checkNotNull(uri);
				this.scanMediaFile(uri);
				AppController currentSession = this.session;
				if (currentSession != null) {
					String path = this.pendingPath;
					Intrinsics.checkNotNull(path);
					currentSession.uploadAvatarPath(path);
				}
			}
		}

	}

	public final void onBackgroundCaptureResult(int resultCode) {
		AppController session = this.session;
		if (session == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// Follows the same flow as the avatar capture, but uploads as the personal background
			// and logs when no pending photo exists.
			if (this.pendingUri != null && this.pendingPath != null) {
				Uri uri = this.pendingUri;
				Intrinsics.checkNotNull(uri);
				this.scanMediaFile(uri);
				AppController currentSession = this.session;
				if (currentSession != null) {
					String path = this.pendingPath;
					Intrinsics.checkNotNull(path);
					currentSession.startBackgroundUploadPath(path);
				}
			} else {
				LOG.error("onBackgroundCaptureResult: no pending photo file - upload not started");
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.debug("onActivityResult: requestCode: [" + requestCode + "], resultCode: [" + resultCode + "], data: [" + data + "]");

		try {
			// Exceptions from the superclass handler are logged and reported to Crashlytics so
			// that the request-code handling below still runs.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception exception) {
			LOG.error("onActivityResult", exception);
			FirebaseCrashlytics.getInstance().recordException(exception);
		}

		Uri selectedImageUri;
		switch (requestCode) {
			case 8: { // image picked for the personal background
				if (resultCode == Activity.RESULT_OK) {
					this.handlePickedImage(data, ImageUploadType.PersonalBackground);
				} else {
					LOG.info("onActivityResult: cancelled image picking");
				}
				break;
			}
			case 9: { // image picked for the avatar
				if (resultCode == Activity.RESULT_OK) {
					this.handlePickedImage(data, ImageUploadType.Avatar);
				} else {
					LOG.info("onActivityResult: cancelled image picking");
				}
				break;
			}
			case 14: {
				// A missing result intent ends handling, because both the upload type and the URI
				// come from its extras.
				if (data == null) {
					LOG.error("onActivityResult: empty data Intent received - when approved preview of the image");
					return;
				}

				// A missing upload_type extra defaults to Invalid, which cancels both uploads at
				// RESULT_OK and only logs on RESULT_CANCELED, because openImagePicker starts no
				// picker for Invalid.
				ImageUploadType uploadType = ImageUploadType.Companion.fromValue(data.getIntExtra("upload_type", ImageUploadType.Invalid.getValue()));
				switch (resultCode) {
					case Activity.RESULT_OK: {
						selectedImageUri = Uri.parse(data.getStringExtra("BG_URI"));
						if (selectedImageUri != null && this.session != null) {
							switch (uploadType) {
								case Avatar: {
									AppController avatarSession = this.session;
									Intrinsics.checkNotNull(avatarSession);
									avatarSession.uploadAvatar(selectedImageUri);
									break;
								}
								case PersonalBackground: {
									AppController backgroundSession = this.session;
									Intrinsics.checkNotNull(backgroundSession);
									backgroundSession.startBackgroundUpload(selectedImageUri);
									break;
								}
								// Any type other than avatar or background cancels both pending
								// uploads instead of starting one.
								default: {
									AppController avatarSession = this.session;
									Intrinsics.checkNotNull(avatarSession);
									avatarSession.cancelAvatarUpload();
									AppController backgroundSession = this.session;
									Intrinsics.checkNotNull(backgroundSession);
									backgroundSession.cancelBackgroundUpload();
								}
							}
						} else {
							LOG.error("onActivityResult: failed to parse selected URI");
						}
						break;
					}
					// Backing out of the preview reopens the gallery picker for the same upload
					// type.
					case Activity.RESULT_CANCELED: {
						this.openImagePicker(uploadType);
						break;
					}
					default: {
					}
				}
				break;
			}
			case 15: {
				this.onAvatarCaptureResult(resultCode);
				break;
			}
			case 16: {
				this.onBackgroundCaptureResult(resultCode);
				break;
			}
			default: {
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; the camera, capture and preview handlers all use this reference later.
		this.session = AppGlobals.getApp();
	}

	@Override
	public void clearViewCache() {
		this.viewCache.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearViewCache();
	}

	/**
	 * Holds no state: newInstance returns a new fragment with no arguments, and the constructor
	 * that takes the marker ignores it.
	 */
	public static final class Companion {
		private Companion() {
		}

		public final ImagePickerFragment newInstance() {
			return new ImagePickerFragment();
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
