/*
 * Shows a bottom sheet with three background options for the personal profile. newInstance stores
 * a Theme in the fragment arguments. setupDialog inflates the picker layout, expands the sheet and
 * makes it non-hideable. It then wires each option to log an analytics event and a session
 * feature, call back into the host activity as a ProfileCallback, and dismiss. The remove option
 * is hidden when the current account already uses the default background, and each onResume
 * records a screen view.
 */
package com.mivilin.joinme;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonalBgSheetDialog extends BottomSheetDialogFragment {

    private static final Logger LOG = LoggerFactory.getLogger(PersonalBgSheetDialog.class);

    private BottomSheetBehavior.BottomSheetCallback stateCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // Dismisses the dialog once the sheet has been hidden

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        // Drag progress is ignored; only state changes matter.
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Reads the value newInstance stored; a fragment built without those arguments gets null from
     * getArguments and throws here, and a non-Theme value fails the cast.
     */
    private com.mivilin.joinme.ui.Theme getPickerTheme() {
        return (com.mivilin.joinme.ui.Theme) getArguments().getSerializable("THEME");
    }

    /**
     * Use this factory rather than the constructor, so the THEME key read by getPickerTheme is
     * present.
     */
    public static PersonalBgSheetDialog newInstance(com.mivilin.joinme.ui.Theme theme) {
        Bundle args = new Bundle();
        PersonalBgSheetDialog f = new PersonalBgSheetDialog();
        args.putSerializable("THEME", theme);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the sheet records the screen again.
        com.mivilin.joinme.application.AppGlobals.getAnalytics().trackScreen("personal_bg_sheet_dialog");
    }

    @SuppressLint({"InflateParams", "RestrictedApi"})
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The layout is inflated with a context wrapped for Theme.BASE, not with the theme held in
        // the arguments.
        Context contextThemeWrapper = com.mivilin.joinme.util.ThemeUtils.wrapWithRole(getActivity(), com.mivilin.joinme.ui.Theme.BASE);
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.personal_bg_picker, null, false);
        dialog.setContentView(contentView);

        /*
         *  Set the callback for the bottom sheet to detect when the user dismisses it by dragging
         */
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        // The content's parent is the container the dialog placed it in; its params are cast to
        // CoordinatorLayout.LayoutParams and throw if they are another type.
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bv = (BottomSheetBehavior) behavior;
            bv.setBottomSheetCallback(stateCallback);
            bv.setHideable(false);
            // Opens fully expanded rather than at a peek height.
            bv.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        // All three ids must exist in personal_bg_picker, otherwise setOnClickListener below
        // throws NullPointerException.
        View takePictureView = contentView.findViewById(R.id.takePicture);
        View chooseFileView = contentView.findViewById(R.id.chooseFile);
        View removeBGView = contentView.findViewById(R.id.remove_bg);

        takePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option runs tracking, then the activity callback, then dismiss; the host
                // activity must implement ProfileCallback or the cast throws ClassCastException.
                com.mivilin.joinme.application.AppGlobals.getAnalytics().trackEvent("personal_bg_sheet_dialog", "take_new_personal_bg");
                com.mivilin.joinme.application.AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_SETTINGS_BACKGROUND_CHOOSE_PHOTO);
                ((com.mivilin.joinme.profile.ProfileCallback) getActivity()).onPersonalBackgroundSelected(getPickerTheme());
                dismiss();
            }
        });

        chooseFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.mivilin.joinme.application.AppGlobals.getAnalytics().trackEvent("personal_bg_sheet_dialog", "pick_new_personal_bg");
                com.mivilin.joinme.application.AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_SETTINGS_BACKGROUND_TAKE_PICTURE);
                ((com.mivilin.joinme.profile.ProfileCallback) getActivity()).onPersonalBackgroundChanged(getPickerTheme());
                dismiss();
            }
        });

        removeBGView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remove option passes no theme and reports onCancel to the activity.
                com.mivilin.joinme.application.AppGlobals.getAnalytics().trackEvent("personal_bg_sheet_dialog", "reset_personal_bg");
                com.mivilin.joinme.application.AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_SETTINGS_BACKGROUND_REMOVE);
                ((com.mivilin.joinme.profile.ProfileCallback) getActivity()).onCancel();
                dismiss();
            }
        });

        SAccount account = com.mivilin.joinme.application.AppGlobals.requireApp().getAccount();
        // With no account the remove option stays visible.
        if(account != null && account.isDefaultPersonalBackground()) {
            removeBGView.setVisibility(View.GONE);
        }
    }
}
