package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.fragment.DisplayScreenFragment;

/*
*
* Special class to represent the Phone button on the top bar of the main view
*
*/
public class PhoneButton extends ImageView {
	public static final String TAG = "PhoneButton";

	private JoinMeFragmentActivity mJMActivity = null;
	private JoinMeBar mJMBar = null;
	
	private DisplayScreenFragment displayScreenFragment = null;

	public PhoneButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The click handler expects mJMActivity, which may lie behind a wrapping context.
		mJMActivity = JoinMeFragmentActivity.from(context);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				removeDisplayScreenCallbacks();
				// Passes the parent bar from setJoinMeBar, which is still null if it was never
				// set.
				getJMActivity().onPhonePressed(getJMBar());
			}
		});
	}	

	private JoinMeFragmentActivity getJMActivity() {
		return mJMActivity;
	}
	
	public void setDisplayScreen(DisplayScreenFragment displayScreenFragment) {
		this.displayScreenFragment = displayScreenFragment;
	}
	
	public void removeDisplayScreenCallbacks() {
		// instanceof also rules out null, so nothing is called when no display screen was set.
		if (displayScreenFragment instanceof DisplayScreenFragment) {
			((DisplayScreenFragment)displayScreenFragment).stopJoinMeBarHideDelay();
		}
	}
	
	/*
	 * Set the parent JoinMeBar class
	 */
	public void setJoinMeBar(JoinMeBar joinMeBar) {
		this.mJMBar = joinMeBar;
	}
	
	public JoinMeBar getJMBar() {
		return mJMBar;
	}
}
