/*
 * Shows a bottom sheet with three background actions: take a picture, choose a file or reset to
 * the default. Each action logs an analytics event and a feature-tracking event, forwards to the
 * hosting activity as a BackgroundActionListener, then dismisses the sheet. setupDialog inflates
 * the layout, forces the sheet open and not hideable, and hides the reset option when the account
 * already uses the default background. The theme given to newInstance is stored in the arguments
 * and passed to the listener for the picture and file actions only.
 */
package com.mivilin.joinme.personalbg.picker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.profile.BackgroundActionListener;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;

public class PersonalBGPickerSheet extends BottomSheetDialogFragment
{
    private static final Logger logger = LoggerFactory.getLogger(PersonalBGPickerSheet.class);

    private static final String EXTRA_THEME = "THEME";

    @NonNull
    public static PersonalBGPickerSheet newInstance(@NonNull Theme dialogTheme)
    {
        Bundle b = new Bundle();
        PersonalBGPickerSheet instance = new PersonalBGPickerSheet();
        b.putSerializable(EXTRA_THEME, dialogTheme);
        instance.setArguments(b);
        return instance;
    }

    private Theme getDialogTheme()
    {
        return (Theme) getArguments().getSerializable(EXTRA_THEME);
    }

    @SuppressLint({"InflateParams", "RestrictedApi"})
    @Override
    public void setupDialog(final Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);

        // Inflated with Theme.BASE whatever theme was passed in; that theme only reaches the
        // listener.
        View contentView = LayoutInflater.from(ThemeUtils.getThemedContext(getActivity(), Theme.BASE)).inflate(R.layout.personal_bg_picker, null, false);
        dialog.setContentView(contentView);

        //noinspection ConstantConditions
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        // The content view's parent is the sheet container, whose layout params carry the
        // BottomSheetBehavior. If some other behavior is there, the sheet keeps its default
        // behavior and none of the settings below apply. The instanceof test already rejects null.
        if (behavior != null && behavior instanceof BottomSheetBehavior)
        {
            BottomSheetBehavior bottomBehavior = (BottomSheetBehavior) behavior;
            bottomBehavior.setBottomSheetCallback(bottomSheetCallback);
            // Not hideable, so dragging down cannot take the sheet into STATE_HIDDEN. Together
            // with STATE_EXPANDED, this opens the sheet at full height instead of peeking.
            bottomBehavior.setHideable(false);
            bottomBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        View takePicture = contentView.findViewById(R.id.takePicture);
        View chooseFile = contentView.findViewById(R.id.chooseFile);
        View removeBg = contentView.findViewById(R.id.remove_bg);

        takePicture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppServices.analytics().logEvent("personal_bg_sheet_dialog", "take_new_personal_bg");
                AppServices.featureTracking().track(EFeatureTracking.FT_UI_SETTINGS_BACKGROUND_CHOOSE_PHOTO);

                // The hosting activity must implement BackgroundActionListener, or this cast
                // throws ClassCastException. The other two buttons make the same cast.
                BackgroundActionListener listener =
                        (BackgroundActionListener) getActivity();

                listener.onTakePicture(getDialogTheme());

                dismiss();
            }
        });
        chooseFile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppServices.analytics().logEvent("personal_bg_sheet_dialog", "pick_new_personal_bg");
                AppServices.featureTracking().track(EFeatureTracking.FT_UI_SETTINGS_BACKGROUND_TAKE_PICTURE);

                BackgroundActionListener listener =
                        (BackgroundActionListener) getActivity();

                listener.onChooseFile(getDialogTheme());

                dismiss();
            }
        });
        removeBg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                AppServices.analytics().logEvent("personal_bg_sheet_dialog", "reset_personal_bg");
                AppServices.featureTracking().track(EFeatureTracking.FT_UI_SETTINGS_BACKGROUND_REMOVE);

                BackgroundActionListener listener =
                        (BackgroundActionListener) getActivity();

                listener.onResetBackground();
                dismiss();
            }
        });

        // With no account, the reset option stays visible.
        SAccount account = AppServices.accountManager().getAccount();
        if (account != null && account.isDefaultPersonalBackground()) {
            removeBg.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the sheet reports the screen end again.
        AppServices.analytics().endScreen("personal_bg_sheet_dialog");
    }

    /**
     * Initialised when the fragment is constructed, before setupDialog runs, so the behavior
     * always receives a non-null callback. It dismisses the fragment once the sheet reports it is
     * hidden; slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
}
