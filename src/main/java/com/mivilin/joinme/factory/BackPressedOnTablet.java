/*
 * Handles the back key on tablet layouts by closing whichever side panel is visible, checked in a
 * fixed order, before it sends the app to the background or ends the session. It checks the phone
 * numbers list first. When VoIP is on and the session is not its own conference line, it then
 * checks the phone and VoIP panels. Chat recipients come next, then any other subwindow. Panels
 * are removed through the support FragmentManager captured at construction, and the activity is
 * then asked to show the parent panel without animation. Every path of both overrides returns
 * false.
 */
package com.mivilin.joinme.factory;

import androidx.fragment.app.FragmentManager;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.fragment.ChatRecipientsFragment;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.fragment.InterruptScreenFragment;
import com.mivilin.joinme.fragment.PhoneFragment;
import com.mivilin.joinme.fragment.PhoneNumbersFragment;
import com.mivilin.joinme.fragment.VoIPFragment;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.service.JoinMeSession;
import com.mivilin.joinme.ui.view.JoinMeBar;

/**
 * Overriding original implementation of BackPressed
 */
public class BackPressedOnTablet extends BackPressed {

	/**
	 * Stays null until the constructor sets it; every removal in this class commits through it.
	 */
	protected FragmentManager fragmentManager = null;

	public BackPressedOnTablet(JoinMeFragmentActivity joinme) {
		super(joinme);
		fragmentManager = getJMActivity().getSupportFragmentManager();
	}

	/**
	 * Custom implementation of back button on CLS screen
	 */
	@Override
	protected boolean backPressedOnCLSScreen() {
		// The CLS subwindow is closed only if it is showing, and false is returned either way.
		if (getJMActivity().getJMFragmentSetter().isCLSSubwindowVisible()) {
			getJMActivity().getJMFragmentSetter().removeCLSSubwindow();
		}

		return false;
	}

	/**
	 * Overriding implementation for back button on Display Screen
	 */
	@Override
	protected boolean backPressedOnDisplayScreen() {

		// Stays null when no display screen fragment is found, and is then passed as null to the
		// activity setters below.
		JoinMeBar bar = null;
		DisplayScreenFragment dsf = DisplayScreenFragment.find(joinMeFragmentActivity);
		if (dsf != null) {
			bar = dsf.getJoinMeBar();
		}
		// Closing the phone numbers list steps back to the phone screen instead of closing the
		// panel area.
		final PhoneNumbersFragment phoneNF = PhoneNumbersFragment.find(getJMActivity());
		if (phoneNF != null && phoneNF.isVisible()) {
			fragmentManager.beginTransaction().remove(phoneNF).commit();
			getJMActivity().setPhoneScreenFragment(bar, false);
		} else {
			// This relies on JoinMeService.getSession() returning a session here, since it is
			// dereferenced without a check.
			if (getJMActivity().getVoIPManager().isVoIPEnabled() && (!JoinMeService.getSession()
					.isOwnConferenceLine())) {
				final PhoneFragment pf = PhoneFragment.find(getJMActivity());
				if (pf != null && pf.isVisible()) {
					fragmentManager.beginTransaction().remove(pf).commit();
					getJMActivity().setConferenceFragment(bar, false);
					return false;
				}
				final VoIPFragment vf = VoIPFragment.find(getJMActivity());
				if (vf != null && vf.isVisible()) {
					JoinMeSession session = JoinMeService.getSession();
					// In a free session, closing VoIP hides the whole subwindow and restarts the
					// bar hide timer. Otherwise it falls back to the conference panel.
					if (session.isFreeSession()) {
						fragmentManager.beginTransaction().remove(vf).commit();
						hideSubwindowContainer(dsf, bar);
						return false;
					} else {
						fragmentManager.beginTransaction().remove(vf).commit();
						getJMActivity().setConferenceFragment(bar, false);
						return false;
					}
				}
			}
			final ChatRecipientsFragment cf = ChatRecipientsFragment.find(getJMActivity());
			if (cf != null && cf.isVisible()) {
				fragmentManager.beginTransaction().remove(cf).commit();
				getJMActivity().setChatFragment(bar, InterruptScreenFragment.InterruptScreen.NONE, false);
				return false;
			} else if (getJMActivity().getJMFragmentSetter().isSubwindowVisible()) {
				hideSubwindowContainer(dsf, bar);
				return false;
			}
			// With no panel open, the task is moved to the background rather than finished.
			joinMeFragmentActivity.moveTaskToBack(true);
		}
		return false;
	}


	/**
	 * Overriding implementation of back button on interrupt screen
	 *
	 * @param isf
	 */
	@Override
	protected boolean backPressedOnInterruptScreen(InterruptScreenFragment isf) {
		final JoinMeBar bar = isf.getJoinMeBar();
		final PhoneNumbersFragment phoneNF = PhoneNumbersFragment.find(getJMActivity());
		if (phoneNF != null && phoneNF.isVisible()) {
			fragmentManager.beginTransaction().remove(phoneNF).commit();
			getJMActivity().setPhoneScreenFragment(bar, false);
		} else {
			if (getJMActivity().getVoIPManager().isVoIPEnabled() && (!JoinMeService.getSession()
					.isOwnConferenceLine())) {
				final PhoneFragment pf = PhoneFragment.find(getJMActivity());
				if (pf != null && pf.isVisible()) {
					fragmentManager.beginTransaction().remove(pf).commit();
					getJMActivity().setConferenceFragment(bar, false);
					return false;
				}
				final VoIPFragment vf = VoIPFragment.find(getJMActivity());
				if (vf != null && vf.isVisible()) {
					// Unlike the display screen, closing VoIP here always returns to the
					// conference panel, whatever the session type.
					fragmentManager.beginTransaction().remove(vf).commit();
					getJMActivity().setConferenceFragment(bar, false);
					return false;
				}
			}
			final ChatRecipientsFragment cf = ChatRecipientsFragment.find(getJMActivity());
			if (cf != null && cf.isVisible()) {
				fragmentManager.beginTransaction().remove(cf).commit();
				// reset current fragment
				getJMActivity().setChatFragment(bar, InterruptScreenFragment.InterruptScreen.NONE, false);
				return false;
			} else if (getJMActivity().getJMFragmentSetter().isSubwindowVisible()) {
				// The subwindow and its cover are closed, but the bar hide delay and toast are not
				// started, unlike hideSubwindowContainer.
				getJMActivity().getJMFragmentSetter().removeSubwindow(isf.getJoinMeBar());
				bar.hideFragmentCover(true);
				return false;
			} else if (isf.getInterruptMode() == InterruptScreenFragment.InterruptScreen.WAITING_FOR_PRESENTER
					|| isf.getInterruptMode() == InterruptScreenFragment.InterruptScreen.MEETING_IS_OVER) {
				// Waiting for a presenter or a finished meeting ends the session, and paused
				// sharing backgrounds the app. Any other mode does nothing.
				AppGlobals.getCommon().opExitSession();
			} else if (isf.getInterruptMode() == InterruptScreenFragment.InterruptScreen.SHARING_PAUSED) {
				joinMeFragmentActivity.moveTaskToBack(true);
			}
		}

		return false;

	}

	/**
	 * Hides subwindow container and starts joinMeBar hiding
	 * @param dsf
	 * @param bar
	 */
	private void hideSubwindowContainer(DisplayScreenFragment dsf, JoinMeBar bar) {
		// When dsf is null nothing happens, so a null bar is never dereferenced.
		if (dsf != null) {
			getJMActivity().getJMFragmentSetter().removeSubwindow(dsf.getJoinMeBar());
			bar.hideFragmentCover(true);
			dsf.startJoinMeBarHideDelay();
			// Queues the next toast with a delay of 500 after the bar hide timer is started.
			dsf.showNextFakeToastWithDelay(500);
		}
	}


}
