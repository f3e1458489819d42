/*
 * Shows a themed notice that video is turned off on this device, with a single acknowledging
 * button and no other action. newInstance stores the theme in the arguments under "THEME", and
 * onCreateDialog reads it back through getUiTheme to build the themed context, so the fragment
 * must be created through newInstance. Each resume reports a screen view to analytics.
 */
package com.mivilin.joinme.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppServices;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;

/**
 * Dialog to display that video was disabled for a certain device.
 */
public class VideoDisabledDialogFragment extends DialogFragment {
    private static final Logger logger = LoggerFactory.getLogger(VideoDisabledDialogFragment.class);

    public static VideoDisabledDialogFragment newInstance(Theme theme) {
        VideoDisabledDialogFragment frag = new VideoDisabledDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        logger.debug("onCreateDialog called");

        Context themedContext = ThemeUtils.createThemedContext(getActivity(), getUiTheme());

        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext);
        builder.content(R.string.ANDROID_VIDEO_WAS_DISABLED_FOR_THIS_DEVICE);
        builder.positiveText(R.string.ONBOARDING_GUIDE_PAGER_GOT_IT_BUTTON);
        final MaterialDialog dialog = builder.build();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.analytics().trackScreen("video_disabled_dialog");
    }


    /**
     * Throws if the fragment was built without newInstance, since the arguments would then be
     * null.
     */
    public Theme getUiTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }
}
