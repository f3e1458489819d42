/*
 * Lets the user choose an avatar or personal-background image, either from a content picker or
 * from the camera, and hands the result to the AppController. For picking, pickImage opens a
 * chooser with request 9 for the avatar or 8 for the background. handleImagePicked then checks the
 * MIME type and size and opens BackgroundPreviewActivity with request 14. The preview's result
 * sets the image, or on cancel reopens the picker. For the camera, captureImage stores a new
 * file's content URI and path in pendingImageUri and pendingImagePath and starts the camera with
 * request 15 or 16; the capture callbacks read those fields, so captureImage must run first.
 */
package com.mivilin.joinme.profile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.mivilin.joinme.Event;
import com.mivilin.joinme.EventDispatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.generic.BackgroundType;
import com.mivilin.joinme.generic.BaseFragment;
import com.mivilin.joinme.personalbg.preview.BackgroundPreviewActivity;
import com.mivilin.joinme.util.ActivityNavigator;
import com.mivilin.joinme.util.ImageFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Handles picking and capturing images for the avatar and the personal background.
 */
public final class ProfileFunctionsFragment extends BaseFragment {

    /**
     * Static holder through which this class reaches its logger and its factory method.
     */
    public static final Companion Companion = new Companion();

    private static final Logger LOG = LoggerFactory.getLogger(ProfileFunctionsFragment.class);
    /**
     * Filled in onCreate. The capture paths return early while it is null, and the preview result
     * logs an error and sets nothing.
     */
    private AppController appController;
    /**
     * Content URI of the file the camera was told to write into. It is overwritten by each
     * captureImage call and is never reset here.
     */
    private Uri pendingImageUri;
    /**
     * Absolute path of that same file, handed to AppController after a successful capture.
     */
    private String pendingImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = AppServices.getAppController();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Companion.getLoggerInstance().debug("onActivityResult: requestCode: [" + requestCode
                + "], resultCode: [" + resultCode + "], data: [" + data + "]");

        // An exception from the superclass handler is logged and reported to Crashlytics, so the
        // request-code dispatch below still runs.
        try {
            super.onActivityResult(requestCode, resultCode, data); // Fragment.onActivityResult()
        } catch (Exception e) {
            Companion.getLoggerInstance().info("onActivityResult", e);
            Crashlytics.logException(e);
        }

        switch (requestCode) {
            // Background chosen in the picker. Any result other than RESULT_OK ends handling here.
            case 8:
                if (resultCode != Activity.RESULT_OK) {
                    Companion.getLoggerInstance().info("onActivityResult: cancelled image picking");
                    return;
                }
                handleImagePicked(data, BackgroundType.PersonalBackground);
                break;

            case 9:
                if (resultCode != Activity.RESULT_OK) {
                    Companion.getLoggerInstance().info("onActivityResult: cancelled image picking");
                    return;
                }
                handleImagePicked(data, BackgroundType.Avatar);
                break;

            // Result of the preview screen. The upload type comes back as an int extra and
            // defaults to the Invalid value when the extra is missing.
            case 14: {
                if (data == null) {
                    Companion.getLoggerInstance().error("onActivityResult: empty data Intent received - when approved preview of the image");
                    return;
                }
                BackgroundType uploadType = BackgroundType.Companion.fromValue(
                        data.getIntExtra(
                                "upload_type",
                                BackgroundType.Invalid.getValue()));

                if (resultCode == Activity.RESULT_OK) {
                    // The URI string travels under the same BG_URI key that createPreviewIntent
                    // used to send it.
                    Uri backgroundImagePath = Uri.parse(
                            data.getStringExtra("BG_URI"));

                    if (backgroundImagePath == null || appController == null) {
                        Companion.getLoggerInstance().error("onActivityResult: failed to parse selected URI");
                        return;
                    }

                    switch (uploadType) {
                        case Avatar:
                            appController
                                    .setAvatar(backgroundImagePath);
                            break;
                        case PersonalBackground:
                            appController
                                    .setPersonalBackground(backgroundImagePath);
                            break;
                        // An Invalid or unknown type clears both the background and the avatar
                        // instead of setting either.
                        case Invalid:
                        default: {
                            appController.clearBackgroundImage();
                            appController.clearAvatarImage();
                            break;
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling the preview reopens the picker for the same type. With Invalid,
                    // pickImage only logs and opens nothing.
                    pickImage(uploadType);
                }
                break;
            }
            case 15: {
                // Both capture results are handed on as they are; the handlers decide what counts
                // as success.
                int capturedResultCode = resultCode;
                onAvatarCaptured(capturedResultCode);
                break;
            }
            case 16: {
                int capturedResultCode = resultCode;
                onBackgroundCaptured(capturedResultCode);
                break;
            }
            // Request codes not listed above are ignored.
            default: {

            }
        }
    }

    /**
     * Does nothing unless some activity resolves ACTION_IMAGE_CAPTURE. If creating the file throws
     * IOException, the failure is logged and no camera starts.
     */
    public final void captureImage(BackgroundType type) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(Objects.requireNonNull(getActivity(), "activity!!")
                .getPackageManager()) != null) {

            File imageFile = null;
            try {
                AppController ac = appController;
                if (ac == null) {
                    return;
                }

                imageFile = ImageFileUtil.createImageFile(Objects.requireNonNull(getActivity(), "activity!!").getApplicationContext());
                Objects.requireNonNull(getActivity(), "activity!!");
                // The authority must match a FileProvider declared for the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                pendingImageUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                        "com.mivilin.joinme.fileprovider", imageFile);

                // The path is kept next to the URI because the capture callbacks give
                // AppController the path but use the URI for the media scan.
                pendingImagePath = imageFile.getAbsolutePath();
                // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full-size
                // image to this URI instead of returning a thumbnail.
                takePictureIntent.putExtra("output", pendingImageUri);

                Objects.requireNonNull(getActivity(), "activity!!");
                PackageManager pm = getActivity().getPackageManager();
                // Every activity that can handle the capture intent is listed first, so each of
                // their packages can be granted access below.
                List<ResolveInfo> resInfoList = pm.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                Collection<String> packageNames = new ArrayList<>(resInfoList.size());

                for (ResolveInfo resolveInfo : resInfoList) {
                    packageNames.add(resolveInfo.activityInfo.packageName);
                }

                // let every camera app write to the shared file
                for (String packageName : packageNames) {
                    Objects.requireNonNull(getActivity(), "activity!!");
                    getActivity().grantUriPermission(packageName, pendingImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // The request code chosen here decides which callback gets the result: 15 goes to
                // onAvatarCaptured and 16 to onBackgroundCaptured. With Invalid nothing starts,
                // but the pending fields have already been overwritten.
                switch (type) {
                    case Avatar:
                        startActivityForResult(takePictureIntent, 15);
                        break;
                    case PersonalBackground:
                        startActivityForResult(takePictureIntent, 16);
                        break;
                    case Invalid:
                        Companion.getLoggerInstance().error("Invalid image upload type");
                        break;
                }
            } catch (IOException ex) {
                Companion.getLoggerInstance().error("Creating photo file failed!");
            }
        }
    }

    /**
     * Proceeds only for RESULT_OK with both pending fields set. It then triggers a media scan of
     * the file and passes the path to setAvatarFromPath. Any other case returns without logging.
     */
    public final void onAvatarCaptured(int resultCode) {
        AppController ac = appController;
        if (ac == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK && pendingImageUri != null && pendingImagePath != null) {
            Uri imageUri = Objects.requireNonNull(pendingImageUri);

            scanMediaFile(imageUri);
            ac = appController;
            if (ac != null) {
                ac.setAvatarFromPath(pendingImagePath);
            }
        }

    }

    /**
     * For RESULT_OK without pending values, no upload starts and that is logged. Any other result
     * code is ignored.
     */
    public final void onBackgroundCaptured(int resultCode) {
        // A null controller returns before the missing-file check, so nothing is logged in that
        // case.
        AppController ac = appController;
        if (ac == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (pendingImageUri != null && pendingImagePath != null) {
                Uri imageUri = Objects.requireNonNull(pendingImageUri);

                scanMediaFile(imageUri);
                ac = appController;
                if (ac != null) {
                    ac.setBackgroundFromPath(pendingImagePath);
                }
            } else {
                Companion.getLoggerInstance().error("onBackgroundCaptured: no pending photo file - upload not started");
            }
        }

    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE so the system media index picks up the newly written
     * photo.
     */
    private void scanMediaFile(Uri imageFileToScanUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageFileToScanUri);
        Objects.requireNonNull(getActivity(), "activity!!");
        getActivity().getApplicationContext().sendBroadcast(mediaScanIntent);
    }

    public final void pickImage(BackgroundType type) {
        Intent intent = Intent.createChooser(
                new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE),
                "");

        switch (type) {
            case Avatar:
                startActivityForResult(intent, 9);
                break;
            case PersonalBackground:
                startActivityForResult(intent, 8);
                break;
            case Invalid:
                Companion.getLoggerInstance().error("Invalid image upload type");
                break;
        }
    }

    /**
     * Outcomes are checked in order. An unsupported MIME type dispatches
     * IMAGE_UPLOAD_NOT_SUPPORTED_FILE_TYPE. A supported one for which requiresDownScale is false
     * dispatches IMAGE_UPLOAD_IMAGE_TOO_LARGE. Otherwise the preview opens. A null MIME type
     * throws NullPointerException at the log line.
     */
    private void handleImagePicked(Intent data, BackgroundType uploadType) {
        if (data == null) {
            Companion.getLoggerInstance().error("onActivityResult: empty data Intent received - when selecting image");
            return;
        }

        String mimeType = ActivityNavigator.getMimeType(
                Objects.requireNonNull(getActivity(), "activity!!"),
                data);

        Companion.getLoggerInstance().info("MIME type of the selected image: " + Objects.requireNonNull(mimeType, "mimeType!!"));

        if (ActivityNavigator.isSupportedMimeType(mimeType)) {
            Uri uri = data.getData();
            // Despite its name, requiresDownScale returns true for images under the limit. For
            // example, a 4,000,000-byte image opens the preview, while a 12,000,000-byte one leads
            // to the too-large event.
            if (requiresDownScale(Objects.requireNonNull(uri))) {
                startActivityForResult(
                        createPreviewIntent(uri, uploadType),
                        14);
            } else {
                EventDispatcher eventDispatcher = AppServices.getEventDispatcher();
                if (eventDispatcher != null) {
                    eventDispatcher.dispatch(new Event(Event.EventType.IMAGE_UPLOAD_IMAGE_TOO_LARGE));
                }
            }
        } else {
            EventDispatcher eventDispatcher = AppServices.getEventDispatcher();
            if (eventDispatcher != null) {
                eventDispatcher.dispatch(new Event(Event.EventType.IMAGE_UPLOAD_NOT_SUPPORTED_FILE_TYPE));
            }
        }
    }

    /**
     * The extra keys match the ones onActivityResult reads back from the preview's result Intent
     * under request 14.
     */
    private Intent createPreviewIntent(Uri uri, BackgroundType uploadType) {
        Intent intent = new Intent(
                getActivity(),
                BackgroundPreviewActivity.class);
        intent.putExtra("BG_URI", uri.toString());
        intent.putExtra("upload_type", uploadType.getValue());

        return intent;
    }

    /**
     * Returns true only when the size is strictly below 10485760 bytes. For a local URI it uses
     * File.length, which is 0 for a missing file, so such a file passes. For other URIs it reads
     * the SIZE column of the first query row. A null or empty cursor, or a missing column (which
     * makes getColumnIndexOrThrow throw IllegalArgumentException), gives false. The cursor is
     * closed in every case.
     */
    private boolean requiresDownScale(Uri uri) {
        if (ActivityNavigator.isLocalFile(uri)) {
            // local image
            return new File(uri.getPath()).length() < 10485760;
        }

        // remote image
        ContentResolver cr = Objects.requireNonNull(getActivity(), "activity!!").getContentResolver();
        Cursor cursor = null;

        try {
            cursor = cr.query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }

            long imageSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            Companion.getLoggerInstance().debug("requiresDownScale: requested image size is: " + imageSize);
            return imageSize < 10485760;

        } catch (IllegalArgumentException ignore) {
            Companion.getLoggerInstance().warn("requiresDownScale: Failed to check file size", ignore);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

      /**
       * Created on first lookup and emptied in onDestroyView.
       */
      private HashMap<Integer, View> viewCache;

     /**
      * Returns null without caching while the fragment has no view. A lookup that finds nothing
      * stores null, and the next call searches again.
      */
     @Override
     public View getCachedView(int key) {
        if (this.viewCache == null) {
           this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(key);
        if (view == null) {
           View rootView = this.getView();
           if (rootView == null) {
              return null;
           }

           view = rootView.findViewById(key);
           this.viewCache.put(key, view);
        }

        return view;
     }

     @Override
     public void clearViewCache() {
        if (this.viewCache != null) {
           this.viewCache.clear();
        }

     }

     @Override
     public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops the cache from returning views of the old
        // hierarchy once a new one is created.
        this.clearViewCache();
    }

    /**
     * Its newInstance returns a new fragment with no arguments set.
     */
    public static final class Companion {

        private Companion() {
        }

        private Logger getLoggerInstance() {
            return LOG;
        }

        public final ProfileFunctionsFragment newInstance() {
            return new ProfileFunctionsFragment();
        }
    }

}
