/*
 * Builds the content shown inside a GuardianDialog and keeps the display options the dialog reads:
 * a set of JoinMeDialogStyle flags, a placement gravity and the Dialog it lives in. onCreateView
 * and onConfigurationChanged both build the view through onInitView. That method wires a
 * whole-view click to onClick() and each button to its hook followed by closing the dialog.
 * GuardianDialog must call setDialog before those buttons work, and cancelling goes through
 * onCancel to dismiss. Subclasses override the empty hooks and may override onInitView and
 * saveState.
 */
package com.mivilin.joinme.guardian;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.common.JoinMeFlagSet;
import com.mivilin.joinme.ui.JoinMeDialogStyle;
import com.mivilin.joinme.ui.JoinMeGravity;

public class GuardianFragment extends Fragment {

// Notification parts:
    private JoinMeFlagSet<JoinMeDialogStyle> mDialogStyle;
  // Constructor:
    public GuardianFragment() {}

    /**
     * Ignores both arguments; with no layout id and no style set, isDialogStyleSet returns false
     * for every flag.
     */
    public GuardianFragment(Context context, AttributeSet attrs) {
    }

    public GuardianFragment(FragmentActivity guardianFragmentActivity, int layoutResId) {
        mActivity = guardianFragmentActivity;
        mLayoutResId = layoutResId;
        // Also creates the style set, built with 0, before DEFAULT is set on it.
        setDialogStyle(JoinMeDialogStyle.DEFAULT);
    }

    public GuardianFragment(FragmentActivity guardianFragmentActivity,
            int text, int button1text, int button2text) {
        mActivity = guardianFragmentActivity;
        mLayoutResId = R.layout.notification_texttwobuttons;
        mTextResId = text;
        mButton1TextResId = button1text;
        mButton2TextResId = button2text;
        // The clear runs on a null set, so it first creates the set built with 0; DIM_BEHIND is
        // then set on it and OUTSIDE_CANCEL stays cleared.
        clearDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
        setDialogStyle(JoinMeDialogStyle.DIM_BEHIND);
    }

  // Public member functions
    public FragmentActivity getGuardianFragmentActivity() {
        return mActivity;
    }

  // Factory:
    public static GuardianFragment create(FragmentActivity guardianFragmentActivity,
            int text, int button1text, int button2text) {
        return new GuardianFragment(guardianFragmentActivity, text, button1text, button2text);
    }

    /**
     * The layout must contain R.id.notification_text, notification_button1 and
     * notification_button2, and the three text resource ids are resolved through Res;
     * savedInstanceState is not read here, only passed on for overrides.
     */
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        View view = inflater.inflate(mLayoutResId, container, false /* important */);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuardianFragment.this.onClick();
            }});
        mTextView = (TextView) view.findViewById(R.id.notification_text);
        String text = Res.getString(mTextResId);
        mTextView.setText(text);

        mButton1 = (Button ) view.findViewById(R.id.notification_button1);
        String button1text = Res.getString(mButton1TextResId);
        mButton1.setText(button1text);
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuardianFragment.this.onButton1Clicked();
                // Runs the hook first, then closes the Dialog given by setDialog.
                getDialog().dismiss();
            }});

        mButton2 = (Button ) view.findViewById(R.id.notification_button2);
        String button2text = Res.getString(mButton2TextResId);
        mButton2.setText(button2text);
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuardianFragment.this.onButton2Clicked();
                getDialog().dismiss();
            }});

        return view;
    }

    public void onButton1Clicked() {}
    public void onButton2Clicked() {}

  // View management
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = onInitView(inflater, container, null);
        // The instanceof test doubles as a null check; a listener set here replaces the root
        // listener from onInitView, so onClick() no longer fires.
        if (mOnClickListener instanceof View.OnClickListener) {
            v.setOnClickListener(mOnClickListener);
        }

       return v;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the view in place rather than letting the activity re-create it: saveState
        // fills a new Bundle, the current root view is emptied, and the layout newly inflated by
        // onInitView is added as its child.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup container = (ViewGroup) getView();
        Bundle state = new Bundle();
        saveState(state);
        container.removeAllViewsInLayout();
        View view = onInitView(inflater, container, state);
        if (mOnClickListener instanceof View.OnClickListener) {
            view.setOnClickListener(mOnClickListener);
        }
        container.addView(view);
    }

    /**
     * Empty hook for subclasses; the Bundle it fills is passed to onInitView during a
     * configuration change.
     */
    public void saveState(Bundle outstate) {
    }

  // Public member functions
    public void setDialogStyle(JoinMeDialogStyle flags) {
        // Creates the set lazily on first use; the instanceof test acts as a null check.
        if (!(mDialogStyle instanceof JoinMeFlagSet))
            mDialogStyle = new JoinMeFlagSet<JoinMeDialogStyle>(0);
        mDialogStyle.set(flags);
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Called by GuardianDialog.onCancel when the dialog is cancelled.
     */
    public void onCancel() {
        dismiss();
    }

    public void onClick() {}

    public void dismiss() {
        mDismissed = true;
        Dialog d = getDialog();
        // With no Dialog set yet no window is closed, but the fragment is still marked dismissed.
        if ((d instanceof Dialog)) {
            d.dismiss();
        }
    }

    /**
     * Returns false for every flag until a style has been set or cleared.
     */
    public boolean isDialogStyleSet(JoinMeDialogStyle flag) {
        return mDialogStyle instanceof JoinMeFlagSet ?
                mDialogStyle.isSet(flag) : false;
    }

    public void setDialogPlace(JoinMeGravity gravity) {
        // Read by GuardianDialog.onCreateView as the window gravity.
        mDialogPlace = gravity;
    }

    public JoinMeGravity getDialogPlace() {
        return mDialogPlace;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void clearDialogStyle(JoinMeDialogStyle flags) {
        if (!(mDialogStyle instanceof JoinMeFlagSet))
            mDialogStyle = new JoinMeFlagSet<JoinMeDialogStyle>(0);
        mDialogStyle.clear(flags);
    }

    public enum FragmentLayoutSize {
        FULLSCREEN, NOFULLSCREEN, FULLSCREEN_EXCEPT_CONTENT;
    }

    public enum ViewMode {
        ATTAHCED, DETACHED;
    }
    // Private stuff
    public static final String TAG = "GuardianFragment";
    /**
     * Null when built through the no-argument or attribute constructors; GuardianDialog.show reads
     * it to reach the FragmentManager.
     */
    private FragmentActivity mActivity = null;

    /**
     * Set by GuardianDialog.onActivityCreated.
     */
    private Dialog mDialog;

    private TextView mTextView;
    private Button mButton1;
    private Button mButton2;
    /**
     * Zero unless the text-and-buttons constructor set them.
     */
    private int mTextResId;
    private int mButton1TextResId;
    private int mButton2TextResId;

    private ViewGroup mContainer;
    private int mLayoutResId;
    private View.OnClickListener mOnClickListener;

    private JoinMeGravity mDialogPlace = JoinMeGravity.CENTER;

    // Set once dismiss() has been called
    private boolean mDismissed = false;
}
