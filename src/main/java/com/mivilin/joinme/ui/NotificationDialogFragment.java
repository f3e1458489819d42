/*
 * Hosts a NotificationFragment inside a dialog. The static show and create helpers build an
 * instance that holds the fragment and show it on a fragment manager under TAG. Once the activity
 * is created, the fragment is placed in notification_container and handed the dialog. A static
 * field remembers the instance whose dialog was last created and is cleared on dismiss, so
 * isDialogActive can tell whether one is on screen. An instance built with the no-arg constructor
 * has no fragment: it restores nothing, creates no view and dismisses itself.
 */
package com.mivilin.joinme.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.notificationfragment.NotificationFragment;

public class NotificationDialogFragment extends JoinMeDialogFragment {
    public static final String TAG = "NotificationDialogFragment";

    /**
     * Shared by every instance: each new dialog overwrites it, and dismissing any dialog clears
     * it, even when another is still showing.
     */
    private static NotificationDialogFragment mActiveDialog = null;

    protected NotificationFragment mFragment = null;

    /**
     * Leaves mFragment null: the system re-creates the dialog this way, and it then dismisses itself.
     */
    public NotificationDialogFragment() {
    }

    public NotificationDialogFragment(NotificationFragment fragment) {
        super(fragment, R.layout.notification_dialog);
        mFragment = fragment;
    }
    
    /**
     * onActivityCreated puts the fragment into R.id.notification_container, so a custom layout
     * needs a view with that id.
     */
    public NotificationDialogFragment(NotificationFragment fragment, int layoutId) {
        super(fragment, layoutId);
        mFragment = fragment;
    }

    public static NotificationDialogFragment create(NotificationFragment fragment, int layoutId){
        return new NotificationDialogFragment(fragment, layoutId);
    }
    
    public static NotificationDialogFragment create(NotificationFragment fragment){
        return new NotificationDialogFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Re-created by the system without its fragment: its children are not restored either.
        super.onCreate(mFragment != null ? savedInstanceState : null);

        // keep this instance across activity recreation
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without mFragment there is nothing to show; onActivityCreated dismisses the dialog.
        return mFragment != null ? super.onCreateView(inflater, container, savedInstanceState) : null;
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Null when the fragment is not shown as a dialog; the fade style is set again each time
        // the dialog starts.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        
        // The hosted fragment hears about the cancel before the dialog is dismissed explicitly.
        if (mFragment != null) {
            mFragment.onCancel();
        }
        dismiss();
    }

    public NotificationFragment getFragment() {
        return mFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        // No fragment means a system re-creation; state loss is allowed because this can run while
        // the activity restores its state.
        if (mFragment == null) {
            dismissAllowingStateLoss();
            return;
        }

        // The commit is asynchronous, so the child may not be attached yet when setDialog runs
        // below.
        fm.beginTransaction().replace(R.id.notification_container, mFragment, TAG).commit();

        // make the Fragment use our Dialog
        mFragment.setDialog(getDialog());
    }

    public static void show(NotificationFragment fragment) {
        FragmentManager fm = fragment.getJMActivity()
                .getSupportFragmentManager();
        create(fragment).show(fm, TAG);
    }
    
    public static void show(NotificationFragment fragment, int layoutId) {
        FragmentManager fm = fragment.getJMActivity()
                .getSupportFragmentManager();
        create(fragment, layoutId).show(fm, TAG);
    }

    public static void show(NotificationFragment fragment, FragmentManager fm) {
        create(fragment).show(fm, TAG);
    }

    /**
     * Needs mFragment to be set, otherwise the lookup of the activity throws.
     */
    protected void show() {
        FragmentManager fm = mFragment.getJMActivity()
                .getSupportFragmentManager();
        show(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        mActiveDialog = this;
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mActiveDialog = null;
    }

    public static boolean isDialogActive() {
        // The instanceof test also rules out null; isVisible is false until the dialog is actually
        // shown.
        return mActiveDialog instanceof NotificationDialogFragment
                && mActiveDialog.isVisible();
    }

    public static NotificationDialogFragment find(JoinMeFragmentActivity activity) {
        NotificationDialogFragment dialog = null;
        // Null when nothing is registered under TAG or the fragment there is of another type.
        Fragment fragment = JoinMeFragment.find(activity, TAG);
        if (fragment instanceof NotificationDialogFragment) {
            dialog = (NotificationDialogFragment) fragment;
        }

        return dialog;
    }
}
