/*
 * Declares the screen-switching entry points a host exposes: each set method returns the fragment
 * it shows, and the bar-related ones take the JoinMeBar the screen belongs to. Several take an
 * initOnly flag, and two screens receive a Bundle. Alongside these sit visibility queries and
 * removals for a general subwindow and a separate CLS subwindow.
 */
package com.mivilin.joinme.iface;

import android.os.Bundle;

import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.fragment.AudioOnlyNumbersFragment;
import com.mivilin.joinme.fragment.CLSLoginFragment;
import com.mivilin.joinme.fragment.CallInSettingsFragment;
import com.mivilin.joinme.fragment.ChatFragment;
import com.mivilin.joinme.fragment.ChatRecipientsFragment;
import com.mivilin.joinme.fragment.ConferenceFragment;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.fragment.FirstTimeUserFragment;
import com.mivilin.joinme.fragment.HomeScreenFragment;
import com.mivilin.joinme.fragment.InterruptScreenFragment;
import com.mivilin.joinme.fragment.LockedMeetingFragment;
import com.mivilin.joinme.fragment.PeopleFragment;
import com.mivilin.joinme.fragment.PhoneFragment;
import com.mivilin.joinme.fragment.PhoneNumbersFragment;
import com.mivilin.joinme.fragment.SendCallInSettingsFragment;
import com.mivilin.joinme.fragment.SplashScreenFragment;
import com.mivilin.joinme.fragment.VoIPFragment;
import com.mivilin.joinme.fragment.sharing.SharingFragment;
import com.mivilin.joinme.fragment.subscription.SubscriptionFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;

public interface IJoinMeFragmentSetter
{
	public SplashScreenFragment setSplashScreenFragment();

	public ConferenceFragment setConferenceFragment(JoinMeBar joinMeBar, boolean initOnly);

	public PeopleFragment setPeopleFragment(JoinMeBar joinMeBar, boolean initOnly);

	/**
	 * comeBackReason uses the same InterruptScreenFragment.InterruptScreen enum that
	 * setInterruptScreenFragment takes as its reason.
	 */
	public ChatFragment setChatFragment(JoinMeBar joinMeBar, InterruptScreenFragment.InterruptScreen comeBackReason, boolean initOnly);

	public ChatRecipientsFragment setChatRecipientsFragment(JoinMeBar joinMeBar);

	/**
	 * The EErrorCode is handed over together with the switch to the home screen.
	 */
	public HomeScreenFragment setHomeScreenFragment(EErrorCode errorCode);

	public CLSLoginFragment setCLSLoginFragment(Bundle args);

	/**
	 * Two query-and-remove pairs: removing the general subwindow needs the JoinMeBar, while the
	 * CLS subwindow is removed with no argument.
	 */
	public boolean isSubwindowVisible();

	public boolean isCLSSubwindowVisible();

	public void removeCLSSubwindow();

	public void removeSubwindow(JoinMeBar joinMeBar);

	public LockedMeetingFragment setLockedMeetingFragment();

	public FirstTimeUserFragment setFirstTimeUserFragment();

	public InterruptScreenFragment setInterruptScreenFragment(InterruptScreenFragment.InterruptScreen interruptReason);

	public SharingFragment setSharingFragment();

	public SubscriptionFragment setSubscriptionFragment();

	public DisplayScreenFragment setDisplayScreenFragment();

	public CallInSettingsFragment setCallInSettingsFragment(Bundle savedInstanceState);

	public PhoneNumbersFragment setPhoneNumbersScreenFragment(JoinMeBar joinMeBar);

	public AudioOnlyNumbersFragment setAudioOnlyNumbersFragment();

	/**
	 * Declared without the public modifier, which interface methods carry implicitly anyway.
	 */
	VoIPFragment setVoIPFragment(JoinMeBar joinMeBar, boolean initOnly);

	public SendCallInSettingsFragment setSendCallInSettingsFragment();

	/**
	 * The second flag describes the call-in dialog's visibility, not an initOnly switch as on the
	 * other bar screens.
	 */
	public PhoneFragment setPhoneScreenFragment(JoinMeBar joinMeBar, boolean callInDialogVisible);
}
