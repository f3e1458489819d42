/*
 * Explains that a permission was denied and offers to open the app's details page in the system
 * settings. newInstance stores a theme and the permission names in the arguments, and
 * onCreateDialog builds a themed dialog with a settings button and a cancel button around a custom
 * layout. bindDialogContent picks the icon and explanation text in that layout from the
 * permissions listed. The settings button logs to feature tracking and analytics, then starts the
 * system screen; cancel only logs.
 */
package com.mivilin.joinme.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ActivityNavigator;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.util.ViewUtils;

import java.util.Arrays;
import java.util.List;

public class PermissionDeniedDialog extends DialogFragment {
    public static PermissionDeniedDialog newInstance(Theme pTheme, String[] pPermissions) {
        PermissionDeniedDialog result = new PermissionDeniedDialog();
        Bundle args = new Bundle();
        args.putSerializable("THEME", pTheme);
        args.putStringArray("PERMISSIONS", pPermissions);
        result.setArguments(args);
        return result;
    }

    /**
     * The theme and permissions are read back from the arguments each time, so they stay available
     * when the dialog is recreated.
     */
    public Theme getSavedTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    public String[] getPermissions() {
        return getArguments().getStringArray("PERMISSIONS");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = ThemeUtils.getThemedContext(getActivity(), getSavedTheme());
        LayoutInflater inflater = LayoutInflater.from(context);

        // The positive label is ANDROID_PERMISSION_POSITIVE_BUTTON formatted with the name of the
        // app info settings page.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .positiveText(StringUtil.format(context,
                        R.string.ANDROID_PERMISSION_POSITIVE_BUTTON,
                        new String[]{context.getString(R.string.ANDROID_APP_INFO_SETTINGS)}))
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog pDialog, DialogAction pWhich) {
                        AppServices.getFeatureTracking().track(EFeatureTracking.FT_UI_DIALOG_AUDIO_PERMISSION_ALLOW);
                        AppServices.getAnalyticsTracker().trackEvent("voip_permission_denied_dialog", "mic_permission_allow");
                        // open the app's details page in the system settings
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // The package URI tells the settings screen which app's details page to
                        // show.
                        intent.setData(ActivityNavigator.getPackageUri(context));
                        PermissionDeniedDialog.this.startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog pDialog, DialogAction pWhich) {
                        AppServices.getAnalyticsTracker().trackEvent("voip_permission_denied_dialog", "mic_permission_deny");
                        AppServices.getFeatureTracking().track(EFeatureTracking.FT_UI_DIALOG_AUDIO_PERMISSION_DENY);
                    }
                });
        // The layout is inflated without a parent because the dialog builder hosts it; false keeps
        // it out of a scroll view wrapper.
        View view = inflater.inflate(R.layout.permission_settings_dialog, null);
        builder.customView(view, false);

        // The custom view is filled before build, so the dialog shows the final icon and text from
        // the start.
        bindDialogContent(view);

        return builder.build();
    }

    /**
     * The permissions are checked in the fixed order camera, microphone, phone, storage, and each
     * match overwrites the previous choice, so the last match wins. For example, ["RECORD_AUDIO",
     * "CAMERA"] first selects camera, then microphone overwrites it. If none of the four is
     * listed, both ids stay 0 and the layout keeps its own icon and text.
     */
    private void bindDialogContent(View view) {
        FragmentActivity activity = getActivity();
        List<String> perms = Arrays.asList(getPermissions());
        int useString = 0;
        int drawableId = 0;
        if (perms.contains("android.permission.CAMERA")) {
            useString = R.string.ANDROID_USE_CAMERA_SETTINGS;
            drawableId = R.drawable.ic_videocam_36dp;
        }
        if (perms.contains("android.permission.RECORD_AUDIO")) {
            useString = R.string.ANDROID_USE_MICROPHONE_SETTINGS;
            drawableId = R.drawable.ic_microphone_36dp;
        }

        if (perms.contains("android.permission.CALL_PHONE")) {
            useString = R.string.ANDROID_USE_PHONE_SETTINGS;
            drawableId = R.drawable.ic_phone_36dp;
        }
        if (perms.contains("android.permission.READ_EXTERNAL_STORAGE")) {
            useString = R.string.ANDROID_READ_EXTERNAL_SETTINGS;
            drawableId = R.drawable.ic_folder_36dp;
        }

        // Both ids are always set together, so this test amounts to "one of the four permissions
        // matched".
        if (useString != 0 && drawableId != 0) {
            ((ImageView) view.findViewById(R.id.icon))
                    .setImageDrawable(ViewUtils.tint(ContextCompat.getDrawable(
                            activity, drawableId),
                            ThemeUtils.getColorFromAttr(activity, R.attr.colorPrimary)));

            // The icon is tinted with the theme's colorPrimary before it is set.
            TextView textView = (TextView) view.findViewById(R.id.text);
            String appInfo = getString(R.string.ANDROID_APP_INFO_SETTINGS);
            String permissions = getString(R.string.ANDROID_PERMISSIONS_SETTINGS);
            String useSettings = getString(useString);
            String dialogText = StringUtil.format(activity, R.string.ANDROID_PERMISSION_DENIED_TEXT, appInfo, permissions, useSettings);
            SpannableStringBuilder builder = new SpannableStringBuilder(dialogText);
            // Each inserted name is found by its first occurrence in the formatted text and made
            // bold over its own length. For example, a name found at index 10 with length 8 gets a
            // bold span from 10 to 18.
            int start1 = dialogText.indexOf(appInfo);
            int start2 = dialogText.indexOf(permissions);
            int start3 = dialogText.indexOf(useSettings);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start1, start1 + appInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start2, start2 + permissions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start3, start3 + useSettings.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a restored dialog is logged again.
        AppServices.getAnalyticsTracker().trackDialog("voip_permission_denied_dialog");
    }
}
