/*
 * Hosts a web view that loads a login page and shows a progress bar while pages load. The page URL
 * and a result path come from the fragment arguments. They are handed to the CLSWebView, together
 * with this fragment's tag and the hosting activity, before the first load. handleLoadStart and
 * handleLoadProgress toggle the progress bar, and reloadCLS repeats the reset-and-load step, so
 * all three need onCreateView to have run first.
 */
package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.ui.view.CLSWebView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;
import com.mivilin.joinme.util.LMIOrientationUtils;

public class CLSLoginFragment extends Fragment {

	private JoinMeTitleView mTitle = null;
	private ProgressBar mProgressBar = null;
	private CLSWebView mCLSWebView = null;

	private String mLoginUrl = null;
	private String mResultPath = null;

	public static final String TAG = "CLSLoginFragment";

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Phones are locked to portrait and resize the window for the soft keyboard; tablets only
		// switch the window to pan mode.
		if (!((JoinMeFragmentActivity) getActivity()).isTablet()) {
			LMIOrientationUtils.lockOrientationPortrait((JoinMeFragmentActivity) getActivity());
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		View view = inflater.inflate(R.layout.loginfragment, container, false);

		Bundle args = getArguments();
		// Without arguments, both values stay null and are passed to the web view as null.
		if (args != null) {
			mLoginUrl = args.getString("loginurl");
			mResultPath = args.getString("resultpath");
		}

		// On tablets mTitle is never assigned and stays null.
		if (!((JoinMeFragmentActivity) getActivity()).isTablet()) {
			// Title itt most tablet-re nem kell...
			mTitle = (JoinMeTitleView) view.findViewById(R.id.logintitle);
			mTitle.setText(Res.getString(R.string.COMMON_ABOUTBOX_JOINME));
		}

		mProgressBar = (ProgressBar) view.findViewById(R.id.loading_progress);

		mCLSWebView = (CLSWebView) view.findViewById(R.id.cls_webview);
		mCLSWebView.setParentFragmentTag(getTag());
		mCLSWebView.setResultPath(mResultPath);
		mCLSWebView.setJoinMeFragmentActivity((JoinMeFragmentActivity) getActivity());
		// The web view is reset with the same URL before loading it; reloadCLS repeats this pair
		// in the same order.
		mCLSWebView.resetCLS(mLoginUrl);
		mCLSWebView.loadUrl(mLoginUrl);

		return view;
	}

	public void handleLoadStart(String url) {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.invalidate();
	}

	public void handleLoadProgress() {
		// Hides the bar that handleLoadStart made visible.
		mProgressBar.setVisibility(View.GONE);
	}

	public void reloadCLS() {
		mCLSWebView.resetCLS(mLoginUrl);
		mCLSWebView.loadUrl(mLoginUrl);
	}

	public static CLSLoginFragment find(JoinMeFragmentActivity activity) {
		// Searches the support fragment manager by TAG and yields null for no match or a fragment
		// of another type.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
		if (fragment instanceof CLSLoginFragment)
			fragment = (CLSLoginFragment) fragment;
		else
			fragment = null;
		return (CLSLoginFragment) fragment;
	}
}
