/*
 * Builds the navigation bar shown over the display screen by inflating its layout into itself and
 * binding four buttons (phone, chat, people, exit), each paired with an arrow image that marks the
 * active section. Callers drive it through show and hide methods, which change visibility and all
 * four buttons' clickability together, optionally playing the slide built by initAnimations. The
 * bar keeps a DisplayScreenFragment, passed on to three of the buttons, and a fragment cover view;
 * tapping the cover closes the open subwindow and restarts the display screen's auto-hide delay.
 * Only the two-argument constructor wires buttons and arrows, and every method that touches them
 * relies on that setup having run outside edit mode.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.fragment.ChatFragment;
import com.mivilin.joinme.fragment.ConferenceFragment;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.fragment.PeopleFragment;
import com.mivilin.joinme.fragment.PhoneFragment;
import com.mivilin.joinme.fragment.PhoneNumbersFragment;
import com.mivilin.joinme.fragment.VoIPFragment;
import com.mivilin.joinme.util.LMIInput;
import com.mivilin.joinme.util.LMIWindow;

// This class implements the 'joinme bar' that appears on top of the display screen
// It contains navigation items (menu)
public class JoinMeBar extends RelativeLayout {
	public static final String TAG = "JoinMeBar";

	/**
	 * Button and arrow pairs are looked up in the two-argument constructor; they stay null in edit
	 * mode and with the three-argument constructor.
	 */
	PhoneButton phoneButton = null;
	ImageView phoneArrow = null;
	
	ChatButton chatButton = null;
	ImageView chatArrow = null;
	
	PeopleButton peopleButton = null;
	ImageView peopleArrow = null;
	
	ExitButton exitButton = null;
	ImageView exitArrow = null;
	
	/**
	 * Both are built once by initAnimations and each moves the bar vertically by twice its own
	 * height over 400 ms.
	 */
	AnimationSet joinMeBarAnimOpen = null;
	AnimationSet joinMeBarAnimClose = null;
	
	/**
	 * Set by setDisplayScreen and setFragmentCover; both may be null, which the methods using them
	 * check with instanceof, since instanceof is false for null.
	 */
	DisplayScreenFragment displayScreenFragment = null;
	View fragmentCover = null;
	
	/**
	 * Only assigned in the two-argument constructor.
	 */
	private JoinMeFragmentActivity activity;

	public JoinMeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The non-edit-mode setup below reads the activity, so outside layout previews the context
		// must be a JoinMeFragmentActivity or wrap one.
		activity = JoinMeFragmentActivity.from(context);
		
		// inflate with a non-null root attaches the layout's views as children of this bar and
		// returns the root, so container is the bar itself.
		View container = null;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null)
			container = inflater.inflate(R.layout.joinmebar, this);
		
		// On phones, shift the JoinMeBar down by the height of the status bar
		if(isInEditMode() == false) {
			
			// Tablets skip the padding; on phones the bar's top padding equals the status bar
			// height, so its content starts below the status bar.
			if(getJMActivity().isTablet() == false) {
				
				int statusBarHeight = LMIWindow.getStatusBarHeight(getJMActivity());	
				
				container.setPadding(0,  statusBarHeight, 0, 0);
			}
			
			
			// Must run before showJoinMeBarAnim or hideJoinMeBarAnim, which start these animation
			// sets directly.
			initAnimations();
	
			// Each button gets a back-reference to this bar through setJoinMeBar.
			phoneButton = (PhoneButton)findViewById(R.id.bar_phone);
			phoneButton.setJoinMeBar(this);
			phoneArrow = (ImageView)findViewById(R.id.bar_phone_arrow);
	
			chatButton = (ChatButton)findViewById(R.id.bar_chat);
			chatButton.setJoinMeBar(this);
			chatArrow = (ImageView)findViewById(R.id.bar_chat_arrow);
	
			peopleButton = (PeopleButton)findViewById(R.id.bar_people);
			peopleButton.setJoinMeBar(this);
			peopleArrow = (ImageView)findViewById(R.id.bar_people_arrow);
	
			exitButton = (ExitButton)findViewById(R.id.bar_exit);
			exitButton.setJoinMeBar(this);
			exitArrow = (ImageView)findViewById(R.id.bar_exit_arrow);
		}
	}
	
	/**
	 * Only calls the superclass: no layout is inflated, and activity and all button and arrow
	 * fields stay null.
	 */
	public JoinMeBar(Context context, AttributeSet attrs, int defStyleAttr ) {
		super(context, attrs, defStyleAttr);
	}

	private JoinMeFragmentActivity getJMActivity() {
		return activity;
	}
	
	/**
	 * RELATIVE_TO_SELF values scale by the bar's own size, so for a bar 60 px tall, -2.0 means 120
	 * px above its resting place; the open slide starts there and ends at 0, and the close slide
	 * runs the reverse path.
	 */
	public void initAnimations() {
		joinMeBarAnimOpen = new AnimationSet(true);
		TranslateAnimation joinMeBarMoveIn = new TranslateAnimation(
		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		joinMeBarMoveIn.setDuration(400);
		joinMeBarMoveIn.setInterpolator(new DecelerateInterpolator());
		joinMeBarAnimOpen.addAnimation(joinMeBarMoveIn);
		
		joinMeBarAnimClose = new AnimationSet(true);
		TranslateAnimation joinMeBarMoveOut = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.0f);
		joinMeBarMoveOut.setDuration(400);
		joinMeBarAnimClose.addAnimation(joinMeBarMoveOut);
	}
	
	/**
	 * Visibility is set before the animation starts, and the buttons become clickable again to
	 * match the visible bar.
	 */
	public void showJoinMeBarAnim() {
		this.setVisibility(View.VISIBLE);
		this.startAnimation(joinMeBarAnimOpen);
		setButtonsClickable(true);
	}
	
	/**
	 * Leaves only the exit button enabled; the setXButtonEnabled methods and startChatButtonAnim
	 * re-enable buttons one by one.
	 */
	public void initExitBar() {
		//Disable everything except Exit button
		phoneButton.setEnabled(false);
		chatButton.setEnabled(false);
		peopleButton.setEnabled(false);
	}

	public void setChatButtonEnabled() {
		chatButton.setEnabled(true);
	}
	
	public void showJoinMeBar() {
		this.setVisibility(View.VISIBLE);
		setButtonsClickable(true);
	}
	
	/**
	 * Like hideJoinMeBar, but also starts the slide-out animation; in all four show and hide
	 * methods, button clickability follows the bar's visibility.
	 */
	public void hideJoinMeBarAnim() {
		this.setVisibility(View.GONE);
		this.startAnimation(joinMeBarAnimClose);
		setButtonsClickable(false);
	}
	
	public void hideJoinMeBar() {
		this.setVisibility(View.GONE);
		setButtonsClickable(false);
	}
	
	/**
	 * Forwards the fragment to the chat, people and exit buttons but not the phone button; needs
	 * the constructor's button setup.
	 */
	public void setDisplayScreen(DisplayScreenFragment displayScreenFragment) {
		this.displayScreenFragment = displayScreenFragment;
		chatButton.setDisplayScreen(displayScreenFragment);
		peopleButton.setDisplayScreen(displayScreenFragment);
		exitButton.setDisplayScreen(displayScreenFragment);
	}
	
	public void removeDisplayScreenCallbacks() {
		// Null-safe: with no display screen set, there is no pending auto-hide to cancel.
		if (displayScreenFragment instanceof DisplayScreenFragment) {
			displayScreenFragment.stopJoinMeBarHideDelay();
		}
	}
	
	/**
	 * The chat button is enabled before its animation starts, so this also undoes initExitBar for
	 * the chat button.
	 */
	public void startChatButtonAnim() {
		chatButton.setEnabled(true);
		chatButton.chatAnimOn();
	}
	
	public void stopChatButtonAnim() {
		chatButton.chatAnimOff();
	}
	
	public void setPhoneButtonEnabled() {
		phoneButton.setEnabled(true);
	}
	
	public void setPeopleButtonEnabled() {
		peopleButton.setEnabled(true);
	}
	
	public boolean isChatButtonEnabled() {
		return chatButton.isEnabled();
	}
	
	public void refreshPeerNumber() {
		peopleButton.refreshPeerNumber();
	}
	
	/**
	 * These getters return the custom button types as plain ImageView.
	 */
	public ImageView getPhoneButton() {
		return phoneButton;
	}
	
	public ImageView getChatButton() {
		return chatButton;
	}
	
	public ImageView getPeopleButton() {
		return peopleButton;
	}
	
	public ImageView getExitButton() {
		return exitButton;
	}
	
	/**
	 * Only arrows that are currently visible are touched; clearAnimation stops any running
	 * fade-in, and INVISIBLE, unlike GONE, keeps each arrow's layout space so the bar's layout
	 * does not shift.
	 */
	public void hideArrows() {
		if (phoneArrow.getVisibility() == View.VISIBLE) {
			phoneArrow.clearAnimation();
			phoneArrow.setVisibility(View.INVISIBLE);
		}
		if (chatArrow.getVisibility() == View.VISIBLE) {
			chatArrow.clearAnimation();
			chatArrow.setVisibility(View.INVISIBLE);
		}
		if (peopleArrow.getVisibility() == View.VISIBLE) {
			peopleArrow.clearAnimation();
			peopleArrow.setVisibility(View.INVISIBLE);
		}
		if (exitArrow.getVisibility() == View.VISIBLE) {
			exitArrow.clearAnimation();
			exitArrow.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * hideArrows runs first, so after any showXArrow call only that one arrow is visible; with
	 * anim false, the arrow appears without the fade.
	 */
	public void showPhoneArrow(boolean anim) {
		hideArrows();
		if (anim) phoneArrow.startAnimation(Res.getDefaultFastFadeInAnimation());
		phoneArrow.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The chat and exit variants always fade in.
	 */
	public void showChatArrow() {
		hideArrows();
		chatArrow.startAnimation(Res.getDefaultFastFadeInAnimation());
		chatArrow.setVisibility(View.VISIBLE);
	}
	
	public void showPeopleArrow(boolean anim) {
		hideArrows();
		if (anim) peopleArrow.startAnimation(Res.getDefaultFastFadeInAnimation());
		peopleArrow.setVisibility(View.VISIBLE);
	}
	
	public void showExitArrow() {
		hideArrows();
		exitArrow.startAnimation(Res.getDefaultFastFadeInAnimation());
		exitArrow.setVisibility(View.VISIBLE);
	}
	
	public void setFragmentCover(View fragCover) {
		fragmentCover = fragCover;
		// If a subwindow is already open when the cover arrives, the cover is shown at once
		// without animation so it matches that state.
		if (getJMActivity().getJMFragmentSetter().isSubwindowVisible()) {
			showFragmentCover(false);
		}
		if (fragmentCover instanceof View) {
			// The listener is attached only when a non-null cover was given.
			fragmentCover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap closes the subwindow and fades the cover out.
					getJMActivity().getJMFragmentSetter().removeSubwindow(JoinMeBar.this);
					hideFragmentCover(true);
					// If the display screen is still showing, its auto-hide delay is restarted and
					// the next fake toast is queued with a delay of 500.
					if ((displayScreenFragment instanceof DisplayScreenFragment) && (displayScreenFragment.isVisible())) {
						displayScreenFragment.startJoinMeBarHideDelay();
						displayScreenFragment.showNextFakeToastWithDelay(500);						
					}
					// Hides the soft keyboard of the chat input when the chat fragment is visible,
					// so it does not stay up once the subwindow closes.
					ChatFragment chatFragment = ChatFragment.find(activity);
					if (chatFragment != null && chatFragment.isVisible()) {
						LMIInput.hideInput(activity, chatFragment.getInputField());
					}
				}
			});
		}
	}
	
	/**
	 * Making the cover clickable lets it catch taps for the listener set in setFragmentCover; the
	 * fade-in plays only when the cover was not already visible, so repeated calls don't restart
	 * it.
	 */
	public void showFragmentCover(boolean anim) {
		if (fragmentCover instanceof View) {
			fragmentCover.setClickable(true);
			if (anim && fragmentCover.getVisibility() != View.VISIBLE)
				fragmentCover.startAnimation(Res.getDefaultFadeInAnimation());
			fragmentCover.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike showFragmentCover, this plays the fade-out whenever anim is true, even if the cover
	 * is already invisible.
	 */
	public void hideFragmentCover(boolean anim) {
		if (fragmentCover instanceof View) {
			fragmentCover.setClickable(false);
			if (anim) fragmentCover.startAnimation(Res.getDefaultFadeOutAnimation());
			fragmentCover.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Sets arrows for every fragment that is found, reports isVisible, has a non-null container
	 * and whose container isShown, which requires every ancestor to be visible too. The
	 * conference, VoIP, phone and phone-numbers fragments all map to the phone arrow. Arrows are
	 * only turned on, without animation, and other arrows are not hidden first, so more than one
	 * can end up visible.
	 */
	public void showCurrentArrow() {
		ConferenceFragment confFragment = ConferenceFragment.find(this.getJMActivity());
		if (confFragment instanceof ConferenceFragment && confFragment.isVisible() == true && confFragment.getContainer() instanceof ViewGroup && confFragment.getContainer().isShown() == true) {
			phoneArrow.setVisibility(View.VISIBLE);
		}
		
		VoIPFragment voipFragment = VoIPFragment.find(this.getJMActivity());
		if (voipFragment instanceof VoIPFragment && voipFragment.isVisible() == true && voipFragment.getContainer() instanceof ViewGroup && voipFragment.getContainer().isShown() == true) {
			phoneArrow.setVisibility(View.VISIBLE);
		}
		
		PhoneFragment phoneFragment = PhoneFragment.find(this.getJMActivity());
		if (phoneFragment instanceof PhoneFragment && phoneFragment.isVisible() == true && phoneFragment.getContainer() instanceof ViewGroup && phoneFragment.getContainer().isShown() == true) {
			phoneArrow.setVisibility(View.VISIBLE);
		}
		
		PhoneNumbersFragment phoneNumbersFragment = PhoneNumbersFragment.find(this.getJMActivity());
		if (phoneNumbersFragment instanceof PhoneNumbersFragment && phoneNumbersFragment.isVisible() == true && phoneNumbersFragment.getContainer() instanceof ViewGroup && phoneNumbersFragment.getContainer().isShown() == true) {
			phoneArrow.setVisibility(View.VISIBLE);
		}
		
		ChatFragment chatFragment = ChatFragment.find(this.getJMActivity());
		if (chatFragment instanceof ChatFragment && chatFragment.isVisible() == true && chatFragment.getContainer() instanceof ViewGroup && chatFragment.getContainer().isShown() == true) {
			chatArrow.setVisibility(View.VISIBLE);
		}
		
		PeopleFragment peopleFragment = PeopleFragment.find(this.getJMActivity());
		if (peopleFragment instanceof PeopleFragment && peopleFragment.isVisible() == true && peopleFragment.getContainer() instanceof ViewGroup && peopleFragment.getContainer().isShown() == true) {
			peopleArrow.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clickability, not enabled state, is switched here, so buttons disabled by initExitBar stay
	 * disabled when the bar is shown again.
	 */
	private void setButtonsClickable(boolean state) {
		phoneButton.setClickable(state);
		chatButton.setClickable(state);
		peopleButton.setClickable(state);
		exitButton.setClickable(state);
	}
}
