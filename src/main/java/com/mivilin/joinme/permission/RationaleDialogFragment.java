/*
 * Shows a modal rationale dialog before a runtime permission request, choosing one of four
 * illustrated variants from the permissions being asked for. newInstance stores the theme, the
 * permissions, an optional data bundle and the computed dialog type in the fragment arguments, and
 * every getter and the dialog read their state back from there. onCreateDialog builds a
 * MaterialDialog whose positive button logs analytics and passes the permissions and data to the
 * hosting activity as a RationaleListener; the negative button only dismisses. Two endlessly
 * repeating animators started while building the view are kept in fields so onDestroyView can
 * cancel them.
 */
package com.mivilin.joinme.permission;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.DrawableUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.Easing;
import com.mivilin.joinme.EasingInterpolator;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.FontHelper;
import com.mivilin.joinme.util.DimensUtils;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.Arrays;
import java.util.List;

public class RationaleDialogFragment extends DialogFragment
{

    @NonNull
    public static RationaleDialogFragment newInstance(@NonNull Theme dialogTheme,
            @NonNull String[] permissions, @Nullable Bundle data)
    {
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_THEME, dialogTheme);
        args.putStringArray(EXTRA_PERMISSION, permissions);
        args.putParcelable(EXTRA_DATA, data);
        // The type is computed here, so a permission set with no matching rationale throws
        // IllegalStateException from newInstance, before any fragment is shown.
        args.putSerializable(EXTRA_DIALOG_TYPE, dialogTypeForPermissions(permissions));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The order of checks sets priority when several permissions are passed: {RECORD_AUDIO,
     * CAMERA} yields VIDEO because CAMERA is tested first. An empty array matches nothing and
     * throws.
     */
    private static DialogType dialogTypeForPermissions(String[] permissions) {
        List<String> permissionList = Arrays.asList(permissions);

        if (permissionList.contains(Manifest.permission.CAMERA)) {
            return DialogType.VIDEO;
        } else if (permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
            return DialogType.MICROPHONE;
        } else if (permissionList.contains(Manifest.permission.CALL_PHONE)) {
            return DialogType.PHONE;
        } else if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return DialogType.STORAGE;
        } else {
            throw new IllegalStateException("No rationale for permissions " + Arrays.toString(
                    permissions));
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(RationaleDialogFragment.class);

    private static final String EXTRA_THEME = "THEME";
    private static final String EXTRA_PERMISSION = "PERMISSION";
    private static final String EXTRA_DATA = "DATA";
    private static final String EXTRA_DIALOG_TYPE = "DIALOG_TYPE";

    private ObjectAnimator illustrationAnimator;
    private ObjectAnimator shadowAnimator;

    @NonNull
    public Theme getDialogTheme()
    {
        return (Theme) getArguments().getSerializable(EXTRA_THEME);
    }

    @NonNull
    public String[] getPermissions()
    {
        return getArguments().getStringArray(EXTRA_PERMISSION);
    }

    @Nullable
    public Bundle getData()
    {
        // May be null, since newInstance accepts a null bundle; it is handed unchanged to
        // onRationaleAccepted.
        return getArguments().getParcelable(EXTRA_DATA);
    }

    @NonNull
    public DialogType getDialogType() {
        return (DialogType)getArguments().getSerializable(EXTRA_DIALOG_TYPE);
    }

    /**
     * Stored in the arguments with putSerializable, which works because Java enums are
     * serializable.
     */
    private enum DialogType {
        VIDEO,
        MICROPHONE,
        PHONE,
        STORAGE
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        logger.debug("onCreateDialog called");

        // Both the dialog and the inflated layout use this themed context, so their styling
        // follows the theme passed to newInstance.
        Context context = ThemeUtils.getThemedContext(getActivity(), getDialogTheme());
        LayoutInflater inflater = LayoutInflater.from(context);

        //@formatter:off
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.GIVE_ACCESS)
                .positiveText(R.string.GIVE_ACCESS)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .cancelable(false)
                .autoDismiss(true)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Every type logs the same event; only the dialog name tells the variants
                        // apart, and it matches the screen name used in onResume.
                        String event = "rationale_give_access";

                        switch (getDialogType()) {
                            case VIDEO:
                                AppServices.analytics().logEvent("rationale_video_dialog", event);
                                break;
                            case MICROPHONE:
                                AppServices.analytics().logEvent("rationale_microphone_dialog", event);
                                break;
                            case PHONE:
                                AppServices.analytics().logEvent("rationale_phone_dialog", event);
                                break;
                            case STORAGE:
                                AppServices.analytics().logEvent("rationale_storage_dialog", event);
                                break;
                        }

                        // The hosting activity must implement RationaleListener, or this cast
                        // throws ClassCastException.
                        RationaleListener listener =
                                (RationaleListener) getActivity();

                        listener.onRationaleAccepted(
                                getPermissions(), getData());

                        dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dismiss();
                    }
                });
        //@formatter:on
        View view = inflater.inflate(R.layout.rationale, null);

        // The rationale layout must contain all three ids, otherwise the calls below hit a null
        // view.
        ImageView background = (ImageView)view.findViewById(R.id.background);
        ImageView illustration = (ImageView)view.findViewById(R.id.illustration);
        ImageView shadow = (ImageView)view.findViewById(R.id.shadow);

        // VIEWER gets the viewer background and green shadow; every other theme gets the presenter
        // background and orange shadow.
        if (getDialogTheme() == Theme.VIEWER) {
            background.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_bg_viewer, null));
            shadow.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_shadow_green, null));
        } else {
            background.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_bg_presenter, null));
            shadow.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_shadow_orange, null));
        }

        // Set up animations for the illustration and its shadow.
        @SuppressWarnings("ResourceType")
        ObjectAnimator aiid = ObjectAnimator.ofFloat(illustration, "translationY",
                0f,
                DimensUtils.dpToPx(getContext(), 5f));
        // The illustration moves from 0 to 5 dp down and back, each leg taking 1500 ms, so one
        // full bob lasts 3 s and repeats until cancelled.
        aiid.setInterpolator(new EasingInterpolator(Easing.CUBIC_IN_OUT));
        aiid.setRepeatCount(ObjectAnimator.INFINITE);
        aiid.setRepeatMode(ObjectAnimator.REVERSE);
        aiid.setDuration(1500);
        aiid.start();

        // Given a single value, the animator runs from the shadow's current scaleX, normally 1, to
        // 0.95. Sharing the duration, easing and reverse mode with the illustration keeps both
        // pulses in step.
        ObjectAnimator aiis = ObjectAnimator.ofFloat(shadow, "scaleX",
                0.95f);

        aiis.setInterpolator(new EasingInterpolator(Easing.CUBIC_IN_OUT));
        aiis.setRepeatCount(ObjectAnimator.INFINITE);
        aiis.setRepeatMode(ObjectAnimator.REVERSE);
        aiis.setDuration(1500);
        aiis.start();

        // Kept so onDestroyView can cancel them; infinite animators keep running and hold their
        // views until cancelled.
        illustrationAnimator = aiid;
        shadowAnimator = aiis;

        TextView title = (TextView) view.findViewById(R.id.title);
        FontHelper.apply(title, "Rubik-Black");
        TextView message = (TextView) view.findViewById(R.id.message);

        String titleText = null;
        String messageText = null;

        DialogType type = getDialogType();

        // PHONE reuses the audio title and differs from MICROPHONE only in its message and
        // illustration.
        switch (type) {
            case VIDEO:
                titleText = getString(R.string.RATIONALE_DIALOG_TITLE_VIDEO);
                messageText = getString(R.string.RATIONALE_DIALOG_VIDEO);
                illustration.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_video, null));
                break;
            case MICROPHONE:
                titleText = getString(R.string.RATIONALE_DIALOG_TITLE_AUDIO);
                messageText = getString(R.string.RATIONALE_DIALOG_MICROPHONE);
                illustration.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_microphone, null));
                break;
            case PHONE:
                titleText = getString(R.string.RATIONALE_DIALOG_TITLE_AUDIO);
                messageText = getString(R.string.RATIONALE_DIALOG_PHONE);
                illustration.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_phone, null));
                break;
            case STORAGE:
                titleText = getString(R.string.RATIONALE_DIALOG_TITLE_STORAGE);
                messageText = getString(R.string.RATIONALE_DIALOG_STORAGE);
                illustration.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.ill_photos, null));
                break;
        }

        title.setText(titleText);
        message.setText(messageText);

        // false leaves the custom view out of a scroll container.
        builder.customView(view, false);

        return builder.build();
    }

    @Override
    public void onDestroyView() {
        // Both fields are assigned only in onCreateDialog, so they are still null if the dialog
        // was never built.
        if (illustrationAnimator != null) {
            illustrationAnimator.cancel();
        }
        if (shadowAnimator != null) {
            shadowAnimator.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen end on every resume, under the same per-type dialog names used for
        // the positive-button event.
        switch (getDialogType()) {
            case VIDEO:
                AppServices.analytics().endScreen("rationale_video_dialog");
                break;
            case MICROPHONE:
                AppServices.analytics().endScreen("rationale_microphone_dialog");
                break;
            case PHONE:
                AppServices.analytics().endScreen("rationale_phone_dialog");
                break;
            case STORAGE:
                AppServices.analytics().endScreen("rationale_storage_dialog");
                break;
        }

    }
}
