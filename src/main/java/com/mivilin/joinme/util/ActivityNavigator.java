package com.mivilin.joinme.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The IntentUtils helpers under their older names.
 */
public class ActivityNavigator extends IntentUtils {

    public static String getMimeType(Context context, Intent intent) {
        return resolveMimeType(context, intent);
    }

    public static boolean isSupportedMimeType(String mimeType) {
        return isImageMimeType(mimeType);
    }

    public static boolean isLocalFile(Uri uri) {
        return isFileUri(uri);
    }

    public static void openStoreRating(Activity activity) {
        openStore(activity);
    }

    public static void openRateApp(Activity activity) {
        openStore(activity);
    }

    /**
     * Sends the user to the store to update the app; the caller then finishes.
     */
    public static void clearTaskStack(Activity activity) {
        openStore(activity);
    }

    /**
     * The store's downloads screen, where the browser can be updated.
     */
    public static void openChromeUpdate(Activity activity) {
        openDownloads(activity);
    }
}
