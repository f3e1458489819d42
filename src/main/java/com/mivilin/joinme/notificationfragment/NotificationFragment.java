/*
 * Base for notification dialogs built on JoinMeFragment: it keeps the Dialog that shows it, routes
 * taps on its root view to onClick, and funnels both cancel and timeout into dismiss. dismiss sets
 * a flag before closing the dialog, and setAutoCancel posts a delayed check of that flag, so a
 * timeout after a dismiss does nothing. Subclasses override onClick, onCancel or onTimeout to
 * change these reactions, and find returns the fragment under TAG only if it is a
 * NotificationFragment, otherwise null.
 */
package com.mivilin.joinme.notificationfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.ui.JoinMeDialogStyle;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.util.LMIOrientationUtils;

public class NotificationFragment extends JoinMeFragment
{
	public static final String TAG = "NotificationFragment";

	/**
	 * Set by dismiss and read by the delayed auto-cancel runnable; once true, a pending timeout is
	 * skipped.
	 */
	private boolean mDismissed = false;

	private Dialog mDialog;

	public enum ViewMode
	{
		ATTAHCED, DETACHED
	};

	public NotificationFragment()
	{
		super();
	}
	
	/**
	 * 
	 * @param context view context 
	 * @param attrs  the set of attributes
	 */
	public NotificationFragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * On phones only, and only while Config.isAudioOnlyEnabled, lockOrientation pins the activity
	 * to portrait; tablets keep their orientation.
	 */
	public NotificationFragment(JoinMeFragmentActivity activity, int layoutId, FragmentLayoutSize fragmentLayoutSize, boolean lockOrientation)
	{
		super(activity, layoutId, fragmentLayoutSize);

		setDialogStyle(JoinMeDialogStyle.DEFAULT);

		if (lockOrientation && !activity.isTablet())
		{
			if (Config.isAudioOnlyEnabled)
			{
				LMIOrientationUtils.lockOrientationPortrait(getJMActivity());
			}
		}
	}

	public NotificationFragment(JoinMeFragmentActivity activity, int layoutId, boolean lockOrientation)
	{
		// FULLSCREEN is the default
		super(activity, layoutId, FragmentLayoutSize.FULLSCREEN);

		setDialogStyle(JoinMeDialogStyle.DEFAULT);

		if (lockOrientation && !activity.isTablet())
		{
			if (Config.isAudioOnlyEnabled)
			{
				LMIOrientationUtils.lockOrientationPortrait(getJMActivity());
			}
		}
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onInitView(inflater, container, savedInstanceState);

		setNetStateAware(false, false, false);

		// Taps anywhere on the root view go to onClick, which does nothing here unless a subclass
		// overrides it.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NotificationFragment.this.onClick();
			}
		});

		return view;
	}

	public void setDialog(Dialog dialog)
	{
		mDialog = dialog;
	}

	public Dialog getDialog()
	{
		return mDialog;
	}

	public void onCancel()
	{
		dismiss();
	}
	
	public void onClick()
	{
	}

	public void onTimeout()
	{
		dismiss();
	}

	public void dismiss()
	{
		mDismissed = true;

		Dialog dialog = getDialog();
		// instanceof is false for null, so with no dialog set only the flag changes.
		if (dialog instanceof Dialog)
		{
			dialog.dismiss();
		}
	}

	/**
	 * The runnable calls onTimeout only if dismiss has not run by then; for example
	 * setAutoCancel(3000) followed by a dismiss after 1000 leaves the timeout with nothing to do.
	 */
	public void setAutoCancel(int delay)
	{
		getHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!mDismissed)
				{
					onTimeout();
				}
			}
		}, delay);
	}

	public static NotificationFragment find(JoinMeFragmentActivity joinMeFragmentActivity)
	{
		// Uses NotificationFragment.TAG even when called through a subclass, since static TAG
		// fields are not overridden.
		Fragment fragment = JoinMeFragment.find(joinMeFragmentActivity, TAG);
		if (fragment instanceof NotificationFragment)
		{
			return (NotificationFragment) fragment;
		}

		return null;
	}
}
