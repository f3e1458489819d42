/*
 * A dialog fragment telling the user that video was disabled for this device, with one acknowledge
 * button. The theme travels in the arguments bundle, so it survives re-creation of the fragment.
 * onCreateDialog wraps the activity context in that theme before building, and each resume records
 * a screen view in analytics.
 */
package com.mivilin.joinme.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;

public class VideoDisabledDialog extends DialogFragment {
    private static final Logger logger = LoggerFactory.getLogger(VideoDisabledDialog.class);

    /**
     * Use this rather than the constructor, because getThemeArgument needs the arguments set here.
     */
    public static VideoDisabledDialog newInstance(Theme theme) {
        VideoDisabledDialog dialog = new VideoDisabledDialog();

        Bundle arguments = new Bundle();
        arguments.putSerializable("THEME", theme);
        dialog.setArguments(arguments);

        return dialog;
    }

    public Theme getThemeArgument() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.info("onCreateDialog called");

        // The text and button take the theme from the wrapped context.
        Context context = ThemeUtils.wrapWithRole(getActivity(), getThemeArgument());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.ANDROID_VIDEO_WAS_DISABLED_FOR_THIS_DEVICE);
        builder.positiveText(R.string.ONBOARDING_GUIDE_PAGER_GOT_IT_BUTTON);
        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("video_disabled_dialog");
    }
}
