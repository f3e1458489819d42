/*
 * A non-fullscreen notification with a title and a message and no buttons, whose texts are
 * resolved from resource ids in onInitView. Cancel requests are ignored, and because both
 * parameterised constructors clear CANCELLABLE, a key listener consumes key-downs. The dialog
 * therefore closes through dismiss, called directly or by the base onTimeout. The
 * autoCancelTimeout constructor passes a positive value to setAutoCancel, which schedules that
 * timeout.
 */
package com.mivilin.joinme.notificationfragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.ui.JoinMeDialogStyle;

public class NotificationTwoTextFragment extends NotificationFragment
{
	public static final String TAG = "NotificationTextProgressFragment";

	private TextView mTextView;
	private TextView mTitleView;

	private int mTextResId;
	private int mTitleResId;
	
	public NotificationTwoTextFragment()
	{
		super();
	}
	
	/**
	 * An autoCancelTimeout of 0 or below means no timeout; for example, 5000 leads to
	 * setAutoCancel(5000), whose runnable calls onTimeout and thus dismiss, unless dismiss already
	 * ran.
	 */
	public NotificationTwoTextFragment(JoinMeFragmentActivity activity, int titleResId, int textResId, int autoCancelTimeout,
	        boolean lockOrientation)
	{
		super(activity, R.layout.notification_twotext, FragmentLayoutSize.NOFULLSCREEN, lockOrientation);

		mTextResId = textResId;
		mTitleResId = titleResId;
		
		// OUTSIDE_CANCEL ends cleared because it is set and then cleared, and clearing CANCELLABLE
		// arms the key-consuming listener; the other constructor repeats these steps.
		setDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
		setDialogStyle(JoinMeDialogStyle.DIM_BEHIND);
		
		clearDialogStyle(JoinMeDialogStyle.CANCELLABLE);
		clearDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);

		// setAutoCancel runs inside the constructor, before any view exists, so the countdown
		// starts when the fragment is built, not when the dialog appears.
		if (autoCancelTimeout > 0)
		{
			setAutoCancel(autoCancelTimeout);
		}
	}

	public NotificationTwoTextFragment(JoinMeFragmentActivity activity, int titleResId, int textResId, boolean lockOrientation)
	{
		super(activity, R.layout.notification_twotext, FragmentLayoutSize.NOFULLSCREEN, lockOrientation);

		mTextResId = textResId;
		mTitleResId = titleResId;

		setDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
		setDialogStyle(JoinMeDialogStyle.DIM_BEHIND);
		
		clearDialogStyle(JoinMeDialogStyle.CANCELLABLE);
		clearDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
	}

	/**
	 * The create overloads mirror the two constructors one to one.
	 */
	public static NotificationTwoTextFragment create(JoinMeFragmentActivity activity, int titleResId, int textResId,
	        boolean lockOrientation)
	{
		NotificationTwoTextFragment f = new NotificationTwoTextFragment(activity, titleResId, textResId, lockOrientation);

		return f;
	}

	public static NotificationTwoTextFragment create(JoinMeFragmentActivity activity, int titleResId, int textResId,
	        int autoCancel, boolean lockOrientation)
	{
		NotificationTwoTextFragment f = new NotificationTwoTextFragment(activity, titleResId, textResId, autoCancel, lockOrientation);

		return f;
	}

	/**
	 * Replaces the base onCancel, which would call dismiss, so a cancel request leaves the dialog
	 * open.
	 */
	@Override
	public void onCancel()
	{
		// cancelling is ignored
	}
	
	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onInitView(inflater, container, savedInstanceState);

		mTextView = (TextView) view.findViewById(R.id.notification_text);
		String text = Res.getString(mTextResId);
		mTextView.setText(text);

		mTitleView = (TextView) view.findViewById(R.id.notification_text_title);
		String title = Res.getString(mTitleResId);
		mTitleView.setText(title);
		
		view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
            	// Checked on each key event; while CANCELLABLE is unset, key-downs return true and
            	// are consumed, and everything else returns false and passes on.
            	if(!NotificationTwoTextFragment.this.isDialogStyleSet(JoinMeDialogStyle.CANCELLABLE))
            	{
                     // for disable the hardware buttons 
            		if(event.getAction() == KeyEvent.ACTION_DOWN)
                    	{
                    		return true;
                    	}
                    
            	}               
                return false;
            }
        });

		return view;
	}
}
