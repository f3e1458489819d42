/*
 * Explains that a runtime permission was denied and offers to open this app's system settings
 * page. The denied permissions and the UI theme travel in the fragment arguments. onCreateDialog
 * builds a themed MaterialDialog around an inflated custom view, which populatePermissionInfo
 * fills with an icon and explanatory text chosen from those permissions. Both buttons report to
 * the session tracker and to analytics, and the positive one also launches the settings screen.
 */
package com.mivilin.joinme;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.DrawableUtils;
import com.mivilin.joinme.util.ResourceStrings;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.util.UriUtils;

import java.util.Arrays;
import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class PermissionSettingsDialogFragment extends DialogFragment {

    /**
     * The theme is stored as a Serializable, so the Theme type has to be serializable for the
     * arguments Bundle to accept it and restore it later.
     */
    public static PermissionSettingsDialogFragment newInstance(Theme theme, String[] permissions) {
        PermissionSettingsDialogFragment fragment = new PermissionSettingsDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("THEME", theme);
        arguments.putStringArray("PERMISSIONS", permissions);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Chooses a text and icon resource pair from the permission list and writes them into the
     * inflated view; both resources start at zero, meaning nothing has been chosen yet.
     */
    private void populatePermissionInfo(View dialogView) {
        FragmentActivity context = this.getActivity();
        int text = 0;
        int icon = 0;
        List<String> permissionFilter = Arrays.asList(this.getPermissions());

        // Each check can overwrite the one before, so when several permissions are present the
        // last matching block wins; for example, CAMERA plus RECORD_AUDIO shows the microphone
        // text and icon.
        if (permissionFilter.contains("android.permission.CAMERA")) {
            text = R.string.ANDROID_USE_CAMERA_SETTINGS;
            icon = R.drawable.ic_videocam_36dp;
        }

        if (permissionFilter.contains("android.permission.RECORD_AUDIO")) {
            text = R.string.ANDROID_USE_MICROPHONE_SETTINGS;
            icon = R.drawable.ic_microphone_36dp;
        }

        if (permissionFilter.contains("android.permission.CALL_PHONE")) {
            text = R.string.ANDROID_USE_PHONE_SETTINGS;
            icon = R.drawable.ic_phone_36dp;
        }

        if (permissionFilter.contains("android.permission.READ_EXTERNAL_STORAGE")) {
            text = R.string.ANDROID_READ_EXTERNAL_SETTINGS;
            icon = R.drawable.ic_folder_36dp;
        }

        // If none of the four permissions are in the list, the icon and text views keep whatever
        // the layout defines.
        if (text != 0 && icon != 0) {
            ImageView permissionIcon = (ImageView) dialogView.findViewById(R.id.icon);
            Drawable resourceIcon = androidx.core.content.ContextCompat.getDrawable(context, icon);
            // The icon is tinted with the theme's colorPrimary, resolved from the activity, so it
            // matches the current theme's accent.
            permissionIcon.setImageDrawable(DrawableUtils.tint(resourceIcon, ThemeUtils.resolveColor(context, R.attr.colorPrimary)));
            TextView permissionText = (TextView) dialogView.findViewById(R.id.text);
            String appInfo = this.getString(R.string.ANDROID_APP_INFO_SETTINGS);
            String permissions = this.getString(R.string.ANDROID_PERMISSIONS_SETTINGS);
            String permission = this.getString(text);
            // The three inserted labels are looked up again in the formatted string so that each
            // one can get its own StyleSpan.
            String str = ResourceStrings.format(context, R.string.ANDROID_PERMISSION_DENIED_TEXT, appInfo, permissions, permission);

            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            // indexOf finds only the first occurrence of each label, so if one label also appears
            // earlier in the text, that earlier copy is the one styled.
            int appInfoStart = str.indexOf(appInfo);
            int appMenuStart = str.indexOf(permissions);
            int permissionStart = str.indexOf(permission);

            StyleSpan bold_0 = new StyleSpan(1);
            ssb.setSpan(bold_0, appInfoStart, appInfoStart + appInfo.length(), 33);
            StyleSpan bold_1 = new StyleSpan(1);
            ssb.setSpan(bold_1, appMenuStart, appMenuStart + permissions.length(), 33);
            StyleSpan bold_2 = new StyleSpan(1);
            ssb.setSpan(bold_2, permissionStart, permissionStart + permission.length(), 33);

            permissionText.setText(ssb);
        }
    }

    public Theme getUiTheme() {
        return (Theme) this.getArguments().getSerializable("THEME");
    }

    public String[] getPermissions() {
        return this.getArguments().getStringArray("PERMISSIONS");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All dialog resources are resolved through a context wrapped in the theme from the
        // arguments, not in the activity's own theme.
        Context themedContext = ThemeUtils.getThemedContext(this.getActivity(), this.getUiTheme());
        LayoutInflater li = LayoutInflater.from(themedContext);

        // The positive button label embeds the app-info settings name, so it names the screen the
        // button opens.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext)
                .positiveText(ResourceStrings.format(themedContext, R.string.ANDROID_PERMISSION_POSITIVE_BUTTON, themedContext.getString(R.string.ANDROID_APP_INFO_SETTINGS)))
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_AUDIO_PERMISSION_ALLOW);
                        AppGlobals.getAnalytics().trackEvent("voip_permission_denied_dialog", "mic_permission_allow");
                        // Opens the system app-details settings screen for this package, where the
                        // user can grant the denied permission by hand.
                        Intent appPermissionSettingsIntent = new Intent();
                        appPermissionSettingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        appPermissionSettingsIntent.setData(UriUtils.getPackageUri(themedContext));
                        PermissionSettingsDialogFragment.this.startActivity(appPermissionSettingsIntent);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppGlobals.getAnalytics().trackEvent("voip_permission_denied_dialog", "mic_permission_deny");
                        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_AUDIO_PERMISSION_DENY);
                    }
                });
        // Inflated with no parent, because the dialog builder attaches the view itself.
        View view = li.inflate(R.layout.permission_settings_dialog, null);
        builder.customView(view, false);
        // Filling the view after handing it to the builder still works, since the builder keeps
        // the same view object.
        this.populatePermissionInfo(view);

        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Like the button events, the screen view is tracked under the same fixed dialog name,
        // whichever permission was denied.
        AppGlobals.getAnalytics().trackScreen("voip_permission_denied_dialog");
    }
}
