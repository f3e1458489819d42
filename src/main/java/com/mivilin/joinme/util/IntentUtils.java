package com.mivilin.joinme.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntentUtils {
    private static final Logger logger = LoggerFactory.getLogger(IntentUtils.class);

    public static int extractPeerId(Uri uri) {
        if ("jmapp".equals(uri.getScheme()) && "peers".equals(uri.getAuthority())) {
            try {
                return Integer.parseInt(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
                logger.warn("extractPeerId: Failed to extract peerID. Malformed URI: " + uri, e);
            }
        }

        return -1;
    }

    public static String resolveMimeType(Context context, Intent intent) {
        String mimeType = null;
        Uri uri = intent.getData();

        if (uri != null) {
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase());
            }
        }

        return (mimeType != null) ? mimeType : intent.getType();
    }

    public static String getPackageName2(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static String getScheme(Uri uri) {
        return uri == null ? null : uri.getScheme();
    }

    public static boolean isFileUri(Uri uri) {
        return "file".equals(getScheme(uri));
    }

    /**
     * Exact, case-sensitive match against three types; null or empty gives false.
     */
    public static boolean isImageMimeType(String mimeType ) {
        return !TextUtils.isEmpty(mimeType) && (mimeType.equals("image/jpeg") || mimeType.equals("image/png") || mimeType.equals("image/gif"));
    }

    public static String getMimeType(Context context, Intent intent) {
        return resolveMimeType(context, intent);
    }

    public static boolean isSupportedImageType(String mimeType) {
        return isImageMimeType(mimeType);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return IntentUtils2.isIntentResolvable(context, intent);
    }

    public static void startChooser(Context context, Intent target, CharSequence title) {
        IntentUtils2.createShareChooser(context, target, title);
    }

    public static Intent excludePackages(Context context, Intent intent, String[] packageNames) {
        return IntentUtils2.createChooserExcludingSelf(context, intent, packageNames);
    }

    public static Intent createChooserExcluding(Context context, Intent intent, String[] packageNames) {
        return IntentUtils2.createChooserExcludingSelf(context, intent, packageNames);
    }

    public static Intent buildIntent(Context context, Intent intent, String[] packageNames) {
        return IntentUtils2.createChooserExcludingSelf(context, intent, packageNames);
    }

    /**
     * Starts the intent only when an exported activity takes it; false when none does.
     */
    public static boolean tryStartActivity(Context context, Intent intent) {
        return IntentUtils2.startIfExported(context, intent);
    }

    public static boolean startActivityIfResolvable(Context context, Intent intent) {
        return IntentUtils2.startIfExported(context, intent);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        return IntentUtils2.startIfExported(context, intent);
    }

    public static Uri getPackageUri(Context context) {
        return Uri.fromParts("package", getPackageName2(context), null);
    }

    public static Uri uploadUri() {
        return new Uri.Builder().scheme("jmapp").authority("upload").build();
    }

    public static Uri peerUri(int peerId) {
        return new Uri.Builder().scheme("jmapp").authority("peers").appendPath(Integer.toString(peerId)).build();
    }

    /**
     * Targets the Play Store downloads screen by explicit class, and opens the Play web page when
     * that activity is not installed.
     */
    public static void openDownloads(Activity activity) {
        Intent intent = new Intent("com.google.android.finsky.VIEW_MY_DOWNLOADS");
        intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/apps")));
        }
    }

    /**
     * Chooses the Amazon or Play deep link by installer, then the matching web page when no
     * exported activity takes the link. NEW_TASK is set because both starts go through the
     * application context.
     */
    public static void openStore(Activity activity) {
        String packName = getPackageName2(activity);
        String url;
        String backupUrl;
        if( DeviceUtils.isInstalledFromAmazon(activity) ) {
            url = "amzn://apps/android?p=" + packName;
            backupUrl = "https://www.amazon.com/example-app/dp/B0EXAMPLE0";
        } else {
            url = "market://details?id=" + packName;
            backupUrl = "https://play.google.com/store/apps/details?id=" + packName;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean result = IntentUtils2.startIfExported(activity.getApplicationContext(), intent);
            if(!result) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(backupUrl));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils2.startIfExported(activity.getApplicationContext(), browserIntent);
            }
        } catch (ActivityNotFoundException e) {
            logger.error(e.getMessage());
        }
    }

}
