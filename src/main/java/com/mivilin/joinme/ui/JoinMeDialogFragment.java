/*
 * Hosts a layout in a borderless dialog window set up from a JoinMeFragment. The fragment passed
 * to the constructor supplies the activity, the style flags and the placement, and the given
 * layout id becomes the dialog's view. onCreateView turns those flags into window features and
 * flags, cancel behaviour and gravity each time the view is built. Both show overloads log any
 * exception from the transaction as a warning and do not rethrow it.
 */
package com.mivilin.joinme.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivilin.joinme.JoinMeFragmentActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoinMeDialogFragment extends DialogFragment {

	public static final String TAG = "JoinMeDialogFragment";
	/**
	 * Source of the style flags and placement read in onCreateView; only the two-argument
	 * constructor sets it, so the no-argument one leaves it null.
	 */
	private JoinMeFragment mFragment;
	private JoinMeFragmentActivity mActivity;
	private int mContainerResId;
	private static final Logger log = LoggerFactory.getLogger(TAG);

	public JoinMeDialogFragment() {

		super();
	}

	public JoinMeDialogFragment(JoinMeFragment fragment, int containerResId) {

		super();
		mActivity = fragment.getJMActivity();
		mFragment = fragment;
		mContainerResId = containerResId;
	}

	public JoinMeFragmentActivity getJoinMeFragmentActivity() {

		return mActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View aView = inflater.inflate(mContainerResId, container, false);
		if (mFragment.isDialogStyleSet(JoinMeDialogStyle.LOW_PROFILE)) {
			// LOW_PROFILE lets the view lay out under the status bar and hides that bar while the
			// view is shown.
			aView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		Window aWindow = getDialog().getWindow();
		// requestFeature is only accepted before the dialog's content is set, which DialogFragment
		// does after this method returns the view, so the call has to run here.
		aWindow.requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent background with WRAP_CONTENT size leaves only the inflated layout visible,
		// sized to its content.
		aWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		aWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		if (mFragment.isDialogStyleSet(JoinMeDialogStyle.DIM_BEHIND)) {
			aWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		else {
			aWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		aWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// CANCELLABLE alone decides whether the back key dismisses the dialog; outside touches are
		// handled just below.
		setCancelable(mFragment.isDialogStyleSet(JoinMeDialogStyle.CANCELLABLE));

		if (mFragment.isDialogStyleSet(JoinMeDialogStyle.OUTSIDE_CANCEL)) {
			aWindow.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			getDialog().setCanceledOnTouchOutside(true);
		}
		else {
			aWindow.clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			getDialog().setCanceledOnTouchOutside(false);
		}
		aWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window's gravity comes from the fragment's placement, e.g. BOTTOMRIGHT gives
		// Gravity.BOTTOM | Gravity.RIGHT and pins the window to that corner.
		aWindow.setGravity(mFragment.getDialogPlace().getGravity());

		return aView;
	}

	/**
	 * An exception from the commit, such as the IllegalStateException raised once the activity has
	 * saved its state, is logged and the dialog is not shown.
	 */
	@Override
	public void show(FragmentManager managerFrag, String tag) {

		try {
			super.show(managerFrag, tag);
		}
		catch (Exception aException) {
			log.warn(aException.toString());
		}
	}

	/**
	 * Returns the commit id from super.show, or 0 when it threw and the failure was only logged.
	 */
	@Override
	public int show(FragmentTransaction transactionFrag, String tag) {

		int aShowId = 0;
		try {
			aShowId = super.show(transactionFrag, tag);
		}
		catch (Exception aException) {
			log.warn(aException.toString());
		}
		return aShowId;
	}
}
