/*
 * Reacts to taps on the bar's phone, chat, people and exit buttons. Each handler sends a
 * feature-tracking increment and then asks the activity to show the matching panel or start the
 * exit flow. Phone routing depends on a global config flag, the session's VoIP flag and whether
 * the session owns its conference line. Exit either leaves at once or asks for confirmation in a
 * dialog whose callbacks run the protected hooks, so subclasses can change stay, exit and cancel
 * behaviour.
 */
package com.mivilin.joinme.factory;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.fragment.InterruptScreenFragment;
import com.mivilin.joinme.fragment.LockedMeetingFragment;
import com.mivilin.joinme.iface.IJoinMeBarButtonPressed;
import com.mivilin.joinme.notificationfragment.NotificationTextTwoButtonsFragment;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.service.JoinMeSession;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.NotificationDialogFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.util.LMITracking;

/**
 * This class is responsible to handle all JoinMeBar button clicked on the
 * joinme bar and on the selector dialog
 *
 */
public class JoinMeBarButtonPressed implements IJoinMeBarButtonPressed {

	public static final String TAG = "JoinMeBarButtonPressed";

	/**
	 * The activity that every handler asks to switch panels.
	 */
	protected JoinMeFragmentActivity joinMeFragmentActivity;

	/**
	 * ctor
	 *
	 * @param joinMeFragmentActivity
	 *            : instance of JoinMe
	 */
	public JoinMeBarButtonPressed(JoinMeFragmentActivity joinMeFragmentActivity) {
		this.joinMeFragmentActivity = joinMeFragmentActivity;
	}

	/**
	 * Phone button pressed
	 *
	 * @param joinMeBar
	 * @param anim
	 */
	@Override
	public void onPhonePressed(JoinMeBar joinMeBar, boolean anim) {
		LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_PHONE_CLICK_BUTTON);

		// All three conditions must hold to use VoIP. For example, a free session with VoIP
		// enabled opens the VoIP panel and a non-free one opens the conference panel. If any
		// condition fails, the phone screen opens.
		if (Config.isVoIPEnabled && JoinMeService.getSession().isVoIPEnabled() && (!JoinMeService.getSession()
				.isOwnConferenceLine())) {
			// touching the phone button has a different behaviour in case of
			// supported session or unsupported sessions

			JoinMeSession session = JoinMeService.getSession();
			if (session.isFreeSession()) {
				// session supported
				joinMeFragmentActivity.setVoIPFragment(joinMeBar, anim);
			} else {
				// not supported session
				joinMeFragmentActivity.setConferenceFragment(joinMeBar, anim);
			}
		} else {
			joinMeFragmentActivity.setPhoneScreenFragment(joinMeBar, anim);
		}
	}


	/**
	 * Chat button pressed
	 *
	 * @param joinMeBar
	 * @param anim
	 */
	@Override
	public void onChatPressed(JoinMeBar joinMeBar, boolean anim) {
		LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_CHAT_CLICK_BUTTON);
		
		InterruptScreenFragment isf = InterruptScreenFragment.find(joinMeFragmentActivity);
		// The instanceof test also rejects null. While an interrupt screen is visible, chat opens
		// with that screen's mode and always animated, ignoring anim.
		if (isf instanceof InterruptScreenFragment && isf.isVisible()) {
			joinMeFragmentActivity.setChatFragment(joinMeBar, isf.getInterruptMode(), true);
		} else {
			joinMeFragmentActivity.setChatFragment(joinMeBar, InterruptScreenFragment.InterruptScreen.NONE, anim);
		}
	}

	/**
	 * People button pressed
	 *
	 * @param joinMeBar
	 * @param anim
	 */
	@Override
	public void onPeoplePressed(JoinMeBar joinMeBar, boolean anim) {
		LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_PEOPLE_CLICK_BUTTON);
		joinMeFragmentActivity.setPeopleFragment(joinMeBar, anim);
	}

	/**
	 * Exit button pressed
	 *
	 * @param joinMeBar
	 * 
	 */
	@Override
	public void onExitPressed(JoinMeBar joinMeBar) {
		// Restarts the bar hide timer before any dialog or exit happens.
		exitOnDisplayScreen();
		InterruptScreenFragment interruptScreenFragment = InterruptScreenFragment.find(joinMeFragmentActivity);
		if (interruptScreenFragment instanceof InterruptScreenFragment && interruptScreenFragment.isVisible()) {
			// When the meeting is over, the session ends without any confirmation.
			if (interruptScreenFragment.getInterruptMode() == InterruptScreenFragment.InterruptScreen.MEETING_IS_OVER) {
				AppGlobals.getCommon().opExitSession();
				return;
			}
		}
		LockedMeetingFragment lockedFragment = LockedMeetingFragment.find(joinMeFragmentActivity);
		if (lockedFragment instanceof LockedMeetingFragment && lockedFragment.isVisible()) {
			// A locked meeting gets a non-fullscreen dialog where only the exit button is
			// overridden. The stay, exit and cancel hooks of this class are not called from it.
			NotificationDialogFragment.show(new NotificationTextTwoButtonsFragment(
					joinMeFragmentActivity,
					JoinMeFragment.FragmentLayoutSize.NOFULLSCREEN,
					R.string.COMMON_CONFIRM_EXIT_SESSION,
					R.string.COMMON_EXIT_BUTTON_STAY_IOS,
					R.string.CLIENT_EXIT_BUTTON_EXIT_IOS,
					false) {
					
					@Override
					public void onButton2Clicked() {
						AppGlobals.getCommon().opExitSession();
					}				
			});
			return;
		}		
		// The general confirmation dialog routes stay, exit and cancel to the protected hooks so
		// subclasses can react.
		NotificationDialogFragment.show(new NotificationTextTwoButtonsFragment(
				joinMeFragmentActivity,
				R.string.COMMON_CONFIRM_EXIT_SESSION,
				R.string.COMMON_EXIT_BUTTON_STAY_IOS,
				R.string.CLIENT_EXIT_BUTTON_EXIT_IOS,
				false) {
			@Override
			public void onButton1Clicked() {
				stayButtonClicked();
			}

			@Override
			public void onButton2Clicked() {
				// The subclass hook runs before the session is exited.
				exitButtonClicked(joinMeBar);
				AppGlobals.getCommon().opExitSession();
			}

			@Override
			public void onCancel() {
				onCancelExit();
			}
		});
	}

	/**
	 * Runs only if the display screen is visible: it re-arms the bar hide timer and shows the next
	 * toast.
	 */
	protected void stayButtonClicked() {
		DisplayScreenFragment displayScreenFragment = DisplayScreenFragment.find(joinMeFragmentActivity);
		if (displayScreenFragment instanceof DisplayScreenFragment && displayScreenFragment.isVisible()) {
			displayScreenFragment.startJoinMeBarHideDelay();
			displayScreenFragment.showNextFakeToast();
		}
	}

	/**
	 * Empty hook, called just before the session exits from the general dialog.
	 */
	protected void exitButtonClicked(JoinMeBar joinMeBar) {
	}

	/**
	 * Same steps as stayButtonClicked, so dismissing the dialog behaves like choosing to stay.
	 */
	protected void onCancelExit() {
		DisplayScreenFragment displayScreenFragment = DisplayScreenFragment.find(joinMeFragmentActivity);
		if (displayScreenFragment instanceof DisplayScreenFragment && displayScreenFragment.isVisible()) {
			displayScreenFragment.startJoinMeBarHideDelay();
			displayScreenFragment.showNextFakeToast();
		}
	}
	
	protected void exitOnDisplayScreen(){
		DisplayScreenFragment displayScreenFragment = DisplayScreenFragment.find(joinMeFragmentActivity);
		if (displayScreenFragment instanceof DisplayScreenFragment && displayScreenFragment.isVisible()) {
			// Stopping and then starting the timer makes the hide countdown begin again from the
			// start.
			displayScreenFragment.stopJoinMeBarHideDelay();
			displayScreenFragment.startJoinMeBarHideDelay();
		}
	}

}
