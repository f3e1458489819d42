/*
 * Shows a themed explanation before permissions are requested, choosing video, microphone, phone
 * or storage wording and artwork from the permission list. newInstance stores the theme, the
 * permissions, an opaque data bundle and the chosen type in the fragment arguments. Every later
 * read goes through those arguments, so the values survive when the fragment is re-created.
 * onCreateDialog builds the custom view and starts two looping animations, which onDestroyView
 * cancels. Give access logs an analytics event and hands the permissions and data back to the host
 * activity; cancel only dismisses the dialog.
 */
package com.mivilin.joinme;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.DisplayUtils;
import com.mivilin.joinme.util.FontUtils;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.Arrays;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class PermissionRationaleDialog extends DialogFragment {
    private static final Logger logger = LoggerFactory.getLogger(PermissionRationaleDialog.class);

    /**
     * Kept so onDestroyView can cancel the infinite animations started in onCreateDialog; set to
     * null once cancelled.
     */
    private ObjectAnimator illustrationAnimator;
    private ObjectAnimator shadowAnimator;

    /**
     * Chooses the title, message, illustration and analytics names; stored in the arguments as a
     * Serializable.
     */
    private enum RationaleType {
        VIDEO,
        MICROPHONE,
        PHONE,
        STORAGE
    }

    /**
     * The type is computed here, so a permission array with none of the four handled permissions
     * throws before any dialog exists.
     */
    public static PermissionRationaleDialog newInstance(Theme theme, String[] permissions, Bundle data) {
        PermissionRationaleDialog dialog = new PermissionRationaleDialog();
        Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        args.putStringArray("PERMISSION", permissions);
        args.putParcelable("DATA", data);
        args.putSerializable("DIALOG_TYPE", dialogTypeFor(permissions));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Checks in a fixed priority order, so a list with both CAMERA and RECORD_AUDIO yields VIDEO.
     * A list with none of the four, including an empty list, throws IllegalStateException.
     */
    private static RationaleType dialogTypeFor(String[] permissions) {
        List<String> permissionList = Arrays.asList(permissions);
        if (permissionList.contains("android.permission.CAMERA")) {
            return RationaleType.VIDEO;
        } else if (permissionList.contains("android.permission.RECORD_AUDIO")) {
            return RationaleType.MICROPHONE;
        } else if (permissionList.contains("android.permission.CALL_PHONE")) {
            return RationaleType.PHONE;
        } else if (permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")) {
            return RationaleType.STORAGE;
        } else {
            throw new IllegalStateException("No rationale for permissions " + Arrays.toString(permissions));
        }
    }

    /**
     * This accessor and the three below read back values that newInstance put into the arguments,
     * so the fragment must be created through newInstance for them to work.
     */
    public Theme getUiTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    public Bundle getData() {
        return getArguments().getParcelable("DATA");
    }

    public RationaleType getDialogType() {
        return (RationaleType) getArguments().getSerializable("DIALOG_TYPE");
    }

    public String[] getPermissions() {
        return getArguments().getStringArray("PERMISSION");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.debug("onCreateDialog called");
        // Wraps the activity context with the theme so the inflated layout and the dialog pick up
        // matching styling.
        Context context = ThemeUtils.wrapWithRole(getActivity(), getUiTheme());
        LayoutInflater inflater = LayoutInflater.from(context);

        // autoDismiss is off, so each button handler calls dismiss itself. cancelable still lets
        // back or an outside touch close the dialog without running either handler.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .positiveText(R.string.GIVE_ACCESS)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .autoDismiss(false)
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the analytics category differs by type; the action name is the same
                        // for all four.
                        switch (getDialogType()) {
                            case VIDEO:
                                AppGlobals.getAnalytics().trackEvent("rationale_video_dialog", "rationale_give_access");
                                break;
                            case MICROPHONE:
                                AppGlobals.getAnalytics().trackEvent("rationale_microphone_dialog", "rationale_give_access");
                                break;
                            case PHONE:
                                AppGlobals.getAnalytics().trackEvent("rationale_phone_dialog", "rationale_give_access");
                                break;
                            case STORAGE:
                                AppGlobals.getAnalytics().trackEvent("rationale_storage_dialog", "rationale_give_access");
                                break;
                        }
                        ((PermissionResultListener) getActivity()).onPermissionsResult(getPermissions(), getData());
                        dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismiss();
                    }
                });

        // Both are assigned in the switch below, which has a case for each of the enum's four
        // values.
        String title = null;
        String message = null;

        View view = inflater.inflate(R.layout.rationale, null);

        ImageView background = (ImageView) view.findViewById(R.id.background);
        ImageView illustration = (ImageView) view.findViewById(R.id.illustration);
        ImageView shadow = (ImageView) view.findViewById(R.id.shadow);

        // VIEWER gets the green set; every other theme uses the presenter background and the
        // orange shadow.
        if (getUiTheme() == Theme.VIEWER) {
            background.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_bg_viewer, null));
            shadow.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_shadow_green, null));
        } else {
            background.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_bg_presenter, null));
            shadow.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_shadow_orange, null));
        }

        // Moves the illustration 5 dp down and back forever, 1500 ms each way. REVERSE makes it
        // return smoothly instead of jumping back to the start.
        ObjectAnimator anim = ObjectAnimator.ofFloat(illustration, "translationY", 0f, DisplayUtils.dpToPx(getContext(), 5.0f));
        anim.setInterpolator(new EasingInterpolator(EasingType.CUBIC_IN_OUT));
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setDuration(1500);
        anim.start();
        illustrationAnimator = anim;

        // Only an end value is given, so the animator starts from the shadow's current scaleX and
        // shrinks it to 0.95. It uses the same duration and easing as the illustration so the two
        // stay in step.
        anim = ObjectAnimator.ofFloat(shadow, "scaleX", 0.95f);
        anim.setInterpolator(new EasingInterpolator(EasingType.CUBIC_IN_OUT));
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setDuration(1500);
        anim.start();
        shadowAnimator = anim;

        TextView titleView = (TextView) view.findViewById(R.id.title);
        // Only the title gets the custom font; the message keeps the theme's font.
        FontUtils.INSTANCE.applyFont(titleView, "Rubik-Black");
        TextView messageView = (TextView) view.findViewById(R.id.message);
        switch (getDialogType()) {
            case VIDEO:
                title = getString(R.string.RATIONALE_DIALOG_TITLE_VIDEO);
                message = getString(R.string.RATIONALE_DIALOG_VIDEO);
                illustration.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_video, null));
                break;
            case MICROPHONE:
                title = getString(R.string.RATIONALE_DIALOG_TITLE_AUDIO);
                message = getString(R.string.RATIONALE_DIALOG_MICROPHONE);
                illustration.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_microphone, null));
                break;
            case PHONE:
                // PHONE reuses the audio title; only its message and illustration differ from
                // MICROPHONE.
                title = getString(R.string.RATIONALE_DIALOG_TITLE_AUDIO);
                message = getString(R.string.RATIONALE_DIALOG_PHONE);
                illustration.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_phone, null));
                break;
            case STORAGE:
                title = getString(R.string.RATIONALE_DIALOG_TITLE_STORAGE);
                message = getString(R.string.RATIONALE_DIALOG_STORAGE);
                illustration.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_photos, null));
                break;
        }
        titleView.setText(title);
        messageView.setText(message);

        // false leaves the custom view unwrapped, with no scroll container added.
        builder.customView(view, false);

        return builder.build();
    }

    /**
     * Cancels the repeating animators, which would otherwise keep running against the destroyed
     * views.
     */
    @Override
    public void onDestroyView() {
        if (illustrationAnimator != null) {
            illustrationAnimator.cancel();
            illustrationAnimator = null;
        }
        if (shadowAnimator != null) {
            shadowAnimator.cancel();
            shadowAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the app while the dialog is showing records
        // another screen view.
        switch (getDialogType()) {
            case VIDEO:
                AppGlobals.getAnalytics().trackScreen("rationale_video_dialog");
                break;
            case MICROPHONE:
                AppGlobals.getAnalytics().trackScreen("rationale_microphone_dialog");
                break;
            case PHONE:
                AppGlobals.getAnalytics().trackScreen("rationale_phone_dialog");
                break;
            case STORAGE:
                AppGlobals.getAnalytics().trackScreen("rationale_storage_dialog");
                break;
        }
    }
}
