/*
 * A notification dialog with a message, a progress bar and two buttons, whose texts are passed as
 * string resource ids. The constructors store the ids and adjust the dialog style: OUTSIDE_CANCEL
 * is cleared and CANCELLABLE and DIM_BEHIND are set. onInitView then resolves the ids through Res
 * and wires each button to its hook, onButton1Clicked or onButton2Clicked, and then closes the
 * dialog. Subclasses react by overriding the hooks.
 */
package com.mivilin.joinme.notificationfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.ui.JoinMeDialogStyle;

public class NotificationTextTwoButtonsFragment extends NotificationFragment
{
	public static final String TAG = "NotificationTextTwoButtonsFragment";

	private TextView mTextView;

	/**
	 * Resource ids captured at construction and resolved only in onInitView, so they must be valid
	 * string ids by the time the view is built.
	 */
	private int mTextResId;
	private int mButton1TextResId;
	private int mButton2TextResId;

	private Button mButton1;
	private Button mButton2;
	private ProgressBar mProgressView;

	public NotificationTextTwoButtonsFragment()
	{
		super();
	}
	
	public NotificationTextTwoButtonsFragment(JoinMeFragmentActivity activity, int textResId, int button1TextResid, int button2TextResid,
	        boolean lockOrientation)
	{
		super(activity, R.layout.notification_texttwobuttons, lockOrientation);

		mTextResId = textResId;
		mButton1TextResId = button1TextResid;
		mButton2TextResId = button2TextResid;
		
		// Starts from the DEFAULT style the base constructor set, drops OUTSIDE_CANCEL and adds
		// CANCELLABLE and DIM_BEHIND; both constructors apply these same three steps.
		clearDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
		setDialogStyle(JoinMeDialogStyle.CANCELLABLE);
		setDialogStyle(JoinMeDialogStyle.DIM_BEHIND);
	}

	public NotificationTextTwoButtonsFragment(JoinMeFragmentActivity activity, FragmentLayoutSize size, int textResId, int button1TextResid,
	        int button2TextResid, boolean lockOrientation)
	{
		// The size overload passes a caller-chosen FragmentLayoutSize, whereas the other
		// constructor gets the base's FULLSCREEN default.
		super(activity, R.layout.notification_texttwobuttons, size, lockOrientation);

		mTextResId = textResId;
		mButton1TextResId = button1TextResid;
		mButton2TextResId = button2TextResid;
		
		clearDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
		setDialogStyle(JoinMeDialogStyle.CANCELLABLE);
		setDialogStyle(JoinMeDialogStyle.DIM_BEHIND);
	}

	/**
	 * Both create overloads only forward to the matching constructor, the second adding the
	 * FragmentLayoutSize argument.
	 */
	public static NotificationTextTwoButtonsFragment create(JoinMeFragmentActivity joinMeFragmentActivity, int textId, int button1TextId,
	        int button2TextId, boolean lockOrientation)
	{
		NotificationTextTwoButtonsFragment f = new NotificationTextTwoButtonsFragment(joinMeFragmentActivity, textId, button1TextId, button2TextId, lockOrientation);

		return f;
	}

	public static NotificationTextTwoButtonsFragment create(JoinMeFragmentActivity joinMeFragmentActivity, FragmentLayoutSize size, int textId, int button1TextId,
	        int button2TextId, boolean lockOrientation)
	{
		NotificationTextTwoButtonsFragment f = new NotificationTextTwoButtonsFragment(joinMeFragmentActivity, size, textId, button1TextId, button2TextId, lockOrientation);

		return f;
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onInitView(inflater, container, savedInstanceState);

		mTextView = (TextView) view.findViewById(R.id.notification_text);
		String text = Res.getString(mTextResId);
		mTextView.setText(text);

		mProgressView = (ProgressBar) view.findViewById(R.id.notification_progress);

		mButton1 = (Button) view.findViewById(R.id.notification_button1);
		String button1Text = Res.getString(mButton1TextResId);
		mButton1.setText(button1Text);

		mButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The hook runs before the dialog closes, so an override still sees it open;
				// getDialog() must already return the dialog set through setDialog.
				onButton1Clicked();

				getDialog().dismiss();
			}
		});

		mButton2 = (Button) view.findViewById(R.id.notification_button2);
		String button2Text = Res.getString(mButton2TextResId);
		mButton2.setText(button2Text);

		mButton2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same order as button 1: the hook first, then the dialog is closed whatever the
				// hook did.
				onButton2Clicked();

				getDialog().dismiss();
			}
		});

		return view;
	}

	/**
	 * Empty hooks for subclasses; the click listeners close the dialog regardless of what an
	 * override does.
	 */
	public void onButton1Clicked()
	{

	}

	public void onButton2Clicked()
	{
	}
}
