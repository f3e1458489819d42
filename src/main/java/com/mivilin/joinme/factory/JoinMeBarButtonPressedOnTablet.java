/*
 * Handles join.me bar button presses on tablets, where the people, chat and audio screens appear
 * in a subwindow. Each press handler looks up the candidate fragments. If the subwindow is visible
 * and one of them is showing, the handler removes it with a direct fragment transaction, then
 * either hands off to the superclass with animation off or closes the subwindow. Otherwise the
 * superclass opens the requested screen with animation. onPhonePressed saves the audio fragment it
 * closes into the session, and showActualAudioFragment reads it back to choose which audio screen
 * to reopen. closeSubWindow and the stay and cancel hooks restart or stop the display screen's bar
 * hide delay, depending on whether a subwindow is still visible.
 */
package com.mivilin.joinme.factory;

import androidx.fragment.app.FragmentManager;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.fragment.ConferenceFragment;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.fragment.PeopleFragment;
import com.mivilin.joinme.fragment.PhoneFragment;
import com.mivilin.joinme.fragment.PhoneNumbersFragment;
import com.mivilin.joinme.fragment.VoIPFragment;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.service.JoinMeSession;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.util.LMITracking;

/**
 * special JoinMeBarBtnPressed when Activity is running on Tablet
 * (used dependency injection!)
 *
 */
public class JoinMeBarButtonPressedOnTablet extends JoinMeBarButtonPressed {
	/**
	 * Cached from the activity's support fragment manager in the constructor, and used to remove
	 * subwindow fragments directly rather than going through the fragment setter.
	 */
	protected FragmentManager fragmentManager = null;
	
	public JoinMeBarButtonPressedOnTablet(JoinMeFragmentActivity jmfa) {
		super(jmfa);
		this.fragmentManager = jmfa.getSupportFragmentManager();
	}	
	
	/**
	 * peopleButton on joinmebar was pressed
	 * 
	 * @param joinMeBar
	 */
	@Override
	public void onPeoplePressed(JoinMeBar joinMeBar, boolean anim) {
		// All four audio fragments are looked up before any check. A lookup that finds nothing is
		// harmless, because instanceof is false for null and so doubles as the null check below.
		PhoneFragment phoneFragment = PhoneFragment.find(joinMeFragmentActivity);
		PhoneNumbersFragment phoneNumbersFragment = PhoneNumbersFragment.find(joinMeFragmentActivity);
		ConferenceFragment conferenceFragment = ConferenceFragment.find(joinMeFragmentActivity);
		VoIPFragment voipFragment = VoIPFragment.find(joinMeFragmentActivity);
		// Branches are tried in a fixed order (phone, phone numbers, conference, VoIP) and the
		// first visible one wins. Because the subwindow is already open, the replacement content
		// is shown with anim false.
		if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && phoneFragment instanceof PhoneFragment && phoneFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(phoneFragment).commit();
			super.onPeoplePressed(joinMeBar, false);
		}
		else if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && phoneNumbersFragment instanceof PhoneNumbersFragment && phoneNumbersFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(phoneNumbersFragment).commit();
			super.onPeoplePressed(joinMeBar, false);
		}
		else if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && conferenceFragment instanceof ConferenceFragment && conferenceFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(conferenceFragment).commit();
			super.onPeoplePressed(joinMeBar, false);
		}
		else if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && voipFragment instanceof VoIPFragment && voipFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(voipFragment).commit();
			super.onPeoplePressed(joinMeBar, false);
		}
		else{
			// People is looked up only when no audio fragment is showing. A press while People is
			// already visible acts as a toggle and closes the subwindow; otherwise the superclass
			// opens it with animation.
			PeopleFragment peopleFragment = PeopleFragment.find(joinMeFragmentActivity);
			if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() 
					&& peopleFragment instanceof PeopleFragment && peopleFragment.isVisible()) {
				closeSubWindow(joinMeBar);
			} 
			else {
				super.onPeoplePressed(joinMeBar, true);
			}
		}
	}
	
	/**
	 * chatButton on joinmebar was pressed
	 * 
	 * @param joinMeBar
	 */
	@Override
	public void onChatPressed(JoinMeBar joinMeBar, boolean anim) {
		// Unlike onPeoplePressed, PeopleFragment is also among the fragments removed here. Every
		// branch ends in super.onChatPressed, so a chat press never just closes the subwindow.
		PhoneFragment phoneFragment = PhoneFragment.find(joinMeFragmentActivity);
		PhoneNumbersFragment phoneNumbersFragment = PhoneNumbersFragment.find(joinMeFragmentActivity);
		ConferenceFragment conferenceFragment = ConferenceFragment.find(joinMeFragmentActivity);
		VoIPFragment voipFragment = VoIPFragment.find(joinMeFragmentActivity);
		PeopleFragment peopleFragment = PeopleFragment.find(joinMeFragmentActivity);
		if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && phoneFragment instanceof PhoneFragment && phoneFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(phoneFragment).commit();
			super.onChatPressed(joinMeBar, false);
		}
		else if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && phoneNumbersFragment instanceof PhoneNumbersFragment && phoneNumbersFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(phoneNumbersFragment).commit();
			super.onChatPressed(joinMeBar, false);
		}
		else if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && conferenceFragment instanceof ConferenceFragment && conferenceFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(conferenceFragment).commit();
			super.onChatPressed(joinMeBar, false);
		}
		else if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && voipFragment instanceof VoIPFragment && voipFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(voipFragment).commit();
			super.onChatPressed(joinMeBar, false);
		}
		else if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && peopleFragment instanceof PeopleFragment && peopleFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(peopleFragment).commit();
			super.onChatPressed(joinMeBar, false);
		}
		else{
			// No subwindow content was found, so chat opens with the opening animation.
			super.onChatPressed(joinMeBar, true);
		}
	}
	
	/**
	 * helper for the whole phonehandling in joinme
	 * 
	 * @param joinMeBar
	 */
	@Override
	public void onPhonePressed(JoinMeBar joinMeBar,boolean anim) {
		// Leaving People for audio does not close the subwindow: the saved audio screen replaces
		// People without animation.
		PeopleFragment peopleFragment = PeopleFragment.find(joinMeFragmentActivity);
		if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && peopleFragment instanceof PeopleFragment && peopleFragment.isVisible()) {
			fragmentManager.beginTransaction().remove(peopleFragment).commit();
			showActualAudioFragment(joinMeBar,false);
		}
		else {
			// Pressing the phone button while an audio screen is visible closes the subwindow and
			// remembers that fragment. Example: a VoIP screen is open, so the session stores the
			// VoIPFragment; on the next press, a non-free session with VoIP available reopens it
			// through setVoIPFragment.
			ConferenceFragment conferenceFragment = ConferenceFragment.find(joinMeFragmentActivity);
			if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && conferenceFragment instanceof ConferenceFragment && conferenceFragment.isVisible()) {
				fragmentManager.beginTransaction().remove(conferenceFragment).commit();
				closeSubWindow(joinMeBar);
				// Stored after removal; showActualAudioFragment tests only the stored fragment's
				// type, not its state.
				JoinMeService.getSession().setActualAudioFragment(conferenceFragment);
			}
			else{
				VoIPFragment voipFragment = VoIPFragment.find(joinMeFragmentActivity);
				if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && voipFragment instanceof VoIPFragment && voipFragment.isVisible()) {
					fragmentManager.beginTransaction().remove(voipFragment).commit();
					closeSubWindow(joinMeBar);
					JoinMeService.getSession().setActualAudioFragment(voipFragment);
				}
				else{
					PhoneFragment phoneFragment = PhoneFragment.find(joinMeFragmentActivity);
					if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && phoneFragment instanceof PhoneFragment && phoneFragment.isVisible()) {
						fragmentManager.beginTransaction().remove(phoneFragment).commit();
						closeSubWindow(joinMeBar);
						JoinMeService.getSession().setActualAudioFragment(phoneFragment);
					}	
					else{
						PhoneNumbersFragment phoneNumbersFragment = PhoneNumbersFragment.find(joinMeFragmentActivity);
						if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && phoneNumbersFragment instanceof PhoneNumbersFragment && phoneNumbersFragment.isVisible()) {
							fragmentManager.beginTransaction().remove(phoneNumbersFragment).commit();
							closeSubWindow(joinMeBar);
							JoinMeService.getSession().setActualAudioFragment(phoneNumbersFragment);
						}	
						else{
							// Nothing relevant is visible in the subwindow, so the saved audio
							// screen opens with animation.
							showActualAudioFragment(joinMeBar,true);
						}
					}
				}
			}
		}
	}

	/**
	 * close the subwindow
	 * @param jmb
	 */
	private void closeSubWindow(JoinMeBar jmb) {
		// The setter removes the subwindow first, then the bar's fragment cover is hidden.
		joinMeFragmentActivity.getJMFragmentSetter().removeSubwindow(jmb);	
		jmb.hideFragmentCover(true);
		
		// The display screen's bar hide delay is restarted only if that screen is visible; without
		// it, the bar would not resume hiding after the subwindow closes.
		DisplayScreenFragment displayScreenFragment = DisplayScreenFragment.find(joinMeFragmentActivity);
		if(displayScreenFragment instanceof DisplayScreenFragment && displayScreenFragment.isVisible()) {
			displayScreenFragment.startJoinMeBarHideDelay();
			displayScreenFragment.showNextFakeToast();
		}
	}
	
	@Override
	protected void stayButtonClicked() {
		// While a subwindow is still open the hide delay is stopped, so the bar does not hide
		// under it; with no subwindow the delay is restarted and the next fake toast is shown.
		DisplayScreenFragment displayScreenFragment = DisplayScreenFragment.find(joinMeFragmentActivity);
		if(displayScreenFragment instanceof DisplayScreenFragment && displayScreenFragment.isVisible()) {
			if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible())
				displayScreenFragment.stopJoinMeBarHideDelay();
			else {
				displayScreenFragment.startJoinMeBarHideDelay();
				displayScreenFragment.showNextFakeToast();
			}
		}
		
	}
	
	@Override
	protected void onCancelExit() {
		// Uses the same rule as stayButtonClicked: stop the hide delay while a subwindow is
		// visible, otherwise restart it and show the next fake toast.
		DisplayScreenFragment displayScreenFragment = DisplayScreenFragment.find(joinMeFragmentActivity);
		if(displayScreenFragment instanceof DisplayScreenFragment && displayScreenFragment.isVisible()) {
			if(joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible())
				displayScreenFragment.stopJoinMeBarHideDelay();
			else {
				displayScreenFragment.startJoinMeBarHideDelay();
				displayScreenFragment.showNextFakeToast();
			}
		}		
	}
	
	@Override
	protected void exitOnDisplayScreen() {
		//do nothing on tablet, not usable
	}	
	
	/**
	 * Shows the last saved audio fragment, which was set with JoinMeService.getSession().setActualAudioFragment().
	 * Free sessions always get the VoIPFragment; if no audio fragment was saved yet the ConferenceFragment is shown.
	 * If VoIP is not available or the session uses its own conference line, the PhoneFragment is shown.
	 * @param jmb
	 * @param anim
	 */
	private void showActualAudioFragment(JoinMeBar jmb,boolean anim) {
		// The tracking increment is sent on every call, including the no-animation path from
		// onPhonePressed after People is removed.
		LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_PHONE_CLICK_BUTTON);
		// Example: all three VoIP conditions hold and the session is not free, and the saved
		// fragment is a PhoneNumbersFragment. That reaches setPhoneNumbersScreenFragment(jmb),
		// which takes no anim argument. If Config.isVoIPEnabled is false, the phone screen is
		// shown whatever was saved.
		if(Config.isVoIPEnabled && JoinMeService.getSession().isVoIPEnabled() && !JoinMeService.getSession().isOwnConferenceLine()) {
			JoinMeSession session = JoinMeService.getSession();
			if(session.isFreeSession()) {
				joinMeFragmentActivity.setVoIPFragment(jmb, anim);
			}else{
				// The type tests are separate ifs rather than else-ifs. A saved value of null
				// matches none of the instanceof tests and falls to the last check, which opens
				// the conference screen.
				JoinMeFragment actualAudioFragment = JoinMeService.getSession().getActualAudioFragment();
				if (actualAudioFragment instanceof PhoneFragment)
					joinMeFragmentActivity.setPhoneScreenFragment(jmb,anim);
				if (actualAudioFragment instanceof PhoneNumbersFragment)
					joinMeFragmentActivity.setPhoneNumbersScreenFragment(jmb);
				if (actualAudioFragment instanceof ConferenceFragment)
					joinMeFragmentActivity.setConferenceFragment(jmb,anim);
				if (actualAudioFragment instanceof VoIPFragment)
					joinMeFragmentActivity.setVoIPFragment(jmb,anim);
				if(actualAudioFragment == null)
					joinMeFragmentActivity.setConferenceFragment(jmb,anim);
			}
		}else{
			joinMeFragmentActivity.setPhoneScreenFragment(jmb,anim);
		}
	}
}
