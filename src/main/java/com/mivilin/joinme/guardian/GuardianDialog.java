/*
 * Hosts a GuardianFragment inside a floating dialog window. A static show call wraps the fragment
 * in a new dialog and shows it under TAG. onCreateView inflates the container layout and sets up
 * the window from the fragment's style flags and place. onActivityCreated then puts the fragment
 * into the layout's notification_container and hands it the Dialog. The fragment is held only as a
 * field, so the instance is retained across configuration changes, and a dialog re-created without
 * it dismisses itself; cancelling reaches the fragment's onCancel before the dialog is dismissed.
 */
package com.mivilin.joinme.guardian;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivilin.joinme.GuardianProxy;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ui.JoinMeDialogStyle;

public class GuardianDialog extends DialogFragment {

// Public methods
    // Constructors
    // Leaves mFragment null: the system re-creates the dialog this way, and it then dismisses itself.
    public GuardianDialog() {}

    /**
     * Uses the default dialog layout; any layout passed to the other constructor must also contain
     * R.id.notification_container, because onActivityCreated places the fragment there.
     */
    public GuardianDialog(GuardianFragment fragment) {
        mContainerResId = R.layout.notification_dialog;
        mFragment = fragment;
    }

    public GuardianDialog(GuardianFragment fragment, int containerResId) {
        mContainerResId = containerResId;
        mFragment = fragment;
    }

    // Factories
    public static GuardianDialog create(GuardianFragment fragment) {
        return new GuardianDialog(fragment);
    }

    // Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Re-created by the system without its fragment: its children are not restored either.
        super.onCreate(mFragment != null ? savedInstanceState : null);
        // Keeps this instance, and with it mFragment, when the activity is re-created, since the
        // fragment reference is not saved in the Bundle.
        setRetainInstance(true);
    }

    @Override
    public void  onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Set on every start, once the window exists; getDialog() is null when this fragment
            // is not shown as a dialog.
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Lets the fragment mark itself dismissed and close its dialog before this fragment
        // dismisses.
        if (mFragment != null) {
            mFragment.onCancel();
        }
        dismiss();
    }

    // Getters
    public GuardianFragment getFragment () {
        return mFragment;
    }

    // Lifecycle
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws when the activity
        // state has already been saved.
        if (mFragment == null) {
            dismissAllowingStateLoss();
            return;
        }
        fm.beginTransaction().replace(R.id.notification_container, mFragment, TAG).commit();
        // GuardianFragment's button listeners and its dismiss() close the dialog through this
        // reference, so it must be set before the user can click.
        mFragment.setDialog(getDialog());
    }

   // Statics
    public static void  show(GuardianFragment notificationFragment) {
        // Needs a fragment built with a FragmentActivity; the tag lets find() locate the dialog
        // later.
        final FragmentManager fm = notificationFragment.getGuardianFragmentActivity().getSupportFragmentManager();
        create(notificationFragment).show(fm, TAG);
    }

    public static void  show(GuardianFragment notificationFragment, FragmentManager fm) {
        create(notificationFragment).show(fm, TAG);
    }

    /**
     * Shows an already built dialog on its fragment's activity, under the same TAG.
     */
    protected void show() {
        final FragmentManager fm = mFragment.getGuardianFragmentActivity().getSupportFragmentManager();
        show(fm, TAG);
    }

    public static GuardianDialog find(GuardianProxy activity) {
        // Returns null both when nothing is registered under TAG and when the tagged fragment is
        // of another type.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAG);

        if (f instanceof GuardianDialog) {
            f = (GuardianDialog) f;
        } else {
            f = null;
        }
        return (GuardianDialog) f;
    }

    // View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without mFragment there is nothing to show; onActivityCreated dismisses the dialog.
        if (mFragment == null) {
            return null;
        }
        // attachToRoot is false so the inflated root comes back unattached; the DialogFragment
        // adds it to the dialog itself.
        View view = inflater.inflate(mContainerResId, container, false /* important */ );

        if (mFragment.isDialogStyleSet(JoinMeDialogStyle.LOW_PROFILE)) {
            // For LOW_PROFILE fragments the status bar is hidden while the layout stays stable.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        Window window = getDialog().getWindow();
        // requestFeature must run before the dialog's content is set, which DialogFragment does
        // only after onCreateView returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background and WRAP_CONTENT size leave only the inflated layout
        // visible, sized to its content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        if (mFragment.isDialogStyleSet(JoinMeDialogStyle.DIM_BEHIND)) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Cancellation is only switched on here; no branch calls setCancelable(false).
        if (mFragment.isDialogStyleSet(JoinMeDialogStyle.CANCELLABLE))
            setCancelable(true);

        // Touching outside cancels the dialog, which reaches onCancel and so the fragment's
        // onCancel.
        if (mFragment.isDialogStyleSet(JoinMeDialogStyle.OUTSIDE_CANCEL)) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            getDialog().setCanceledOnTouchOutside(true);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            getDialog().setCanceledOnTouchOutside(false);
        }
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fragment's place defaults to CENTER.
        window.setGravity(mFragment.getDialogPlace().getGravity());

        return view;
    }

// Private stuff
    public static final String TAG = "GuardianDialog";

    /**
     * Null when the system re-creates the dialog through the no-argument constructor.
     */
    protected GuardianFragment mFragment = null;
    private int mContainerResId;
}
