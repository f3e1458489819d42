package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.util.LMIDip;

/*
*
* Special class to represent the People button on the top bar of the main view
*
*/
public class PeopleButton extends ImageView {
	public static final String TAG = "PeopleButton";

	private JoinMeFragmentActivity mJMActivity = null;
	private JoinMeBar mJMBar = null;
	
	private DisplayScreenFragment displayScreenFragment = null;
	private Paint paint = null;
	private Rect bounds = null;
	private boolean isEnabled = true;
	private int peerCount = 0;
	private boolean isTablet = false;
	
	public PeopleButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The click handler expects mJMActivity, which may lie behind a wrapping context. Without
		// one, isTablet stays false.
		mJMActivity = JoinMeFragmentActivity.from(context);
		if (mJMActivity != null){
			isTablet = mJMActivity.isTablet();
		}
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		
		bounds = new Rect();
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops the display screen's bar hide delay before passing the press and the
				// parent bar to the activity.
				removeDisplayScreenCallbacks();
				getJMActivity().onPeoplePressed(getJMBar());
			}
		});
	
		// Reads the peer count from the session at construction, so JoinMeService must already
		// have a session here.
		setBackgroundImageByCount();
	}
	
	@Override
	protected void onDraw(Canvas canvas){    
		super.onDraw(canvas);
		
		// The count is drawn only when enabled and with two or more peers, matching the badge
		// backgrounds chosen in setBackgroundImageByCount.
		if(isEnabled && peerCount >= 2) {
			if (isTablet) {
				paint.setTextSize(LMIDip.dipToPx(17));
			} else {
				paint.setTextSize(LMIDip.dipToPx(14));
			}

			String peerCountStr = String.valueOf(peerCount);
			paint.getTextBounds(peerCountStr, 0, peerCountStr.length(), bounds);

			paint.setColor(Res.getColor(R.color.joinme_white));

			//If one digit, use one x position to center.
			if (peerCount < 10) {
				int x = 0;
				if (isTablet) {
					x = 45;
				} else {
					x = 36;
				}
				int y = 0;
				if (isTablet) {
					y = 33;
				} else {
					y = 27;
				}
				
				// Positions are dip values converted to pixels, and y is the text baseline.
				// Example: on a phone a count of 5 is drawn at (36, 27) dip.
				canvas.drawText(peerCountStr, LMIDip.dipToPx(x), LMIDip.dipToPx(y), paint);
			}

			//If 2 digits, one x position to center.
			else if (peerCount < 100) {
				int x = 0;
				if (isTablet) {
					x = 39;
				} else {
					x = 31;
				}
				int y = 0;
				if (isTablet) {
					y = 33;
				} else {
					y = 27;
				}
				
				canvas.drawText(peerCountStr, LMIDip.dipToPx(x), LMIDip.dipToPx(y), paint);
			}

			//If 3 digits, tablet has different x & y
			else {
				// This size is set after the default size above, so it overrides it for counts of
				// 100 and more.
				if (isTablet) {
					//Change the text size on tablet
					paint.setTextSize(LMIDip.dipToPx(15));				
					int x = 34;
					int y = 31;
					canvas.drawText(peerCountStr, LMIDip.dipToPx(x), LMIDip.dipToPx(y), paint);
				} else {
					//Set smaller text size on phone
					paint.setTextSize(LMIDip.dipToPx(13));
					int x = 28;
					int y = 27;
					canvas.drawText(peerCountStr, LMIDip.dipToPx(x), LMIDip.dipToPx(y), paint);
				}
			}

		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		// Kept separately so onDraw can hide the count while the button is disabled.
		this.isEnabled = enabled;
		
		if(enabled) {
			setBackgroundImageByCount();
		} else {
			setBackground(Res.getDrawable(R.drawable.main_people_disabled));
		}
		
		refreshDrawableState();
		invalidate();
	}
	
	/*
	 * Sets the appropriate background image based on the participant count
	 */
	private void setBackgroundImageByCount() {
		// Also refreshes peerCount, which onDraw reads. 0 or 1 peers give the plain icon, 2 to 9
		// one badge, and 10 and up another.
		peerCount = JoinMeService.getSession().getPeers().getPeerCount();
		if(peerCount < 2) {
			setBackground(Res.getDrawable(R.drawable.main_people));
		} else if(peerCount >= 2 && peerCount < 10) {
			setBackground(Res.getDrawable(R.drawable.main_people_1));
		} else {
			setBackground(Res.getDrawable(R.drawable.main_people_23));
		}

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
	 * Updates the image and count for the current number of peers
	 */
	public void refreshPeerNumber() {
		// Call after the peer list changes. invalidate makes onDraw redraw the number.
		if (isEnabled) {
			setBackgroundImageByCount();
		}
		refreshDrawableState();
		invalidate();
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
