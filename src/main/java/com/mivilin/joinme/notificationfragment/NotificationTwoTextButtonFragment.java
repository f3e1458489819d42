/*
 * A non-fullscreen notification with a title, a message and one button, whose texts come from
 * resource ids resolved through Res in onInitView. The presenter variant tints the title and
 * divider with joinme_orange. Cancel requests are ignored, and while CANCELLABLE is not set, a key
 * listener on the root view consumes every key-down, which leaves onButtonClicked to close the
 * dialog. The two constructors share the layout but leave different styles: the plain one ends
 * with CANCELLABLE and OUTSIDE_CANCEL cleared, while the presenter one only sets OUTSIDE_CANCEL
 * and DIM_BEHIND.
 */
package com.mivilin.joinme.notificationfragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.ui.JoinMeDialogStyle;

public class NotificationTwoTextButtonFragment extends NotificationFragment
{
	public static final String TAG = "NotificationTextProgressFragment";

	private TextView mTextView;
	private TextView mTitleView;

	/**
	 * String resource ids for body, title and button, resolved in onInitView.
	 */
	private int mTextResId;
	private int mTitleResId;
	private int mButtonResId;

	private Button mButton;

	/**
	 * Stays false unless the presenter constructor sets it; it only decides the orange tint.
	 */
	private boolean mIsPresenter = false;

	public NotificationTwoTextButtonFragment()
	{
		super();
	}
	
	public NotificationTwoTextButtonFragment(JoinMeFragmentActivity activity, int titleResId, int textResId,
	        int buttonResid, boolean lockOrientation)
	{
		super(activity, R.layout.notification_twotext_button, FragmentLayoutSize.NOFULLSCREEN, lockOrientation);

		mTextResId = textResId;
		mTitleResId = titleResId;
		mButtonResId = buttonResid;

		// OUTSIDE_CANCEL is set and then cleared again, so its net state is cleared; clearing
		// CANCELLABLE too arms the key-consuming listener in onInitView.
		setDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
		setDialogStyle(JoinMeDialogStyle.DIM_BEHIND);
		
		clearDialogStyle(JoinMeDialogStyle.CANCELLABLE);
		clearDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
	}

	public NotificationTwoTextButtonFragment(JoinMeFragmentActivity activity, int titleResId, int textResId,
	        int buttonResid, boolean isPresenter, boolean lockOrientation)
	{
		super(activity, R.layout.notification_twotext_button, FragmentLayoutSize.NOFULLSCREEN, lockOrientation);

		mTextResId = textResId;
		mTitleResId = titleResId;
		mButtonResId = buttonResid;
		mIsPresenter = isPresenter;
		
		// Unlike the other constructor, this one leaves CANCELLABLE untouched and keeps
		// OUTSIDE_CANCEL set.
		setDialogStyle(JoinMeDialogStyle.OUTSIDE_CANCEL);
		setDialogStyle(JoinMeDialogStyle.DIM_BEHIND);
	}

	/**
	 * create only reaches the non-presenter constructor, so presenter dialogs must be built with
	 * new.
	 */
	public static NotificationTwoTextButtonFragment create(JoinMeFragmentActivity joinMeFragmentActivity, int titleResId,
	        int textResId, int buttonResId, boolean lockOrientation)
	{
		NotificationTwoTextButtonFragment f = new NotificationTwoTextButtonFragment(joinMeFragmentActivity,
		        titleResId, textResId, buttonResId, lockOrientation);

		return f;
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

		// Recolours both the divider and the title with the same resource colour.
		if (mIsPresenter)
		{
			View divider = view.findViewById(R.id.notification_divider);
			divider.setBackgroundColor(Res.getColor(R.color.joinme_orange));
			mTitleView.setTextColor(Res.getColor(R.color.joinme_orange));
		}

		mButton = (Button) view.findViewById(R.id.notification_button);
		String buttonText = Res.getString(mButtonResId);
		mButton.setText(buttonText);

		// Unlike the two-button fragment, the listener only calls the hook, and closing is left to
		// onButtonClicked or its override.
		mButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButtonClicked();
			}
		});
		
		view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
            	// The style is checked at key time, not when the listener is created, so a later
            	// change to CANCELLABLE takes effect at once.
            	if(!NotificationTwoTextButtonFragment.this.isDialogStyleSet(JoinMeDialogStyle.CANCELLABLE))
            	{
                     // for disable the hardware buttons 
            		if(event.getAction() == KeyEvent.ACTION_DOWN)
                    	{
                    		// Returning true consumes the key-down; key-ups, and every key while
                    		// CANCELLABLE is set, return false and pass on.
                    		return true;
                    	}
                    
            	}       
               return false;
            }
        });

		return view;
	}

	/**
	 * Overriding this replaces the base behaviour, which would call dismiss().
	 */
	@Override
	public void onCancel()
	{
		// don't do anything if somebody calls this here
		// force cancel only at button click 
	}
	
	/**
	 * Closes the Dialog directly and requires setDialog to have been called first; an override
	 * that skips the super call leaves the dialog open.
	 */
	public void onButtonClicked()
	{
		getDialog().dismiss();
	}
}
