/*
 * Shows the app's screens on phones by swapping fragments into the single R.id.fragment_container.
 * Each set method builds its fragment through a static create method, a constructor or a
 * dependencies object, passes it to replaceFragment tagged with its class name, and returns it.
 * Entry screens (splash, first-time user, home, login, settings, audio-only numbers, subscription,
 * display, locked, interrupt) replace without a back stack entry. In-meeting screens (phone,
 * numbers, chat, recipients, people, conference, VoIP, sharing) are pushed onto the back stack, so
 * Back returns to the previous screen. Subwindow removal does nothing here and both visibility
 * queries return false, so callers that test them always take their non-subwindow path with this
 * class.
 */
package com.mivilin.joinme.factory;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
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
import com.mivilin.joinme.fragment.sharing.SharingDependencies;
import com.mivilin.joinme.fragment.sharing.SharingFragment;
import com.mivilin.joinme.fragment.subscription.SubscriptionDependencies;
import com.mivilin.joinme.fragment.subscription.SubscriptionFragment;
import com.mivilin.joinme.iface.IJoinMeFragmentSetter;
import com.mivilin.joinme.ui.view.JoinMeBar;

/**
 * class that takes care of showing JoinMeFragments
 *
 */
public class JoinMeFragmentSetter implements IJoinMeFragmentSetter {
		
	/**
	 * The activity that owns the fragment manager; it is passed into each created fragment.
	 */
	protected JoinMeFragmentActivity joinMeFragmentActivity = null;
	/**
	 * Taken once from the activity in the constructor, and shared by every transaction
	 * replaceFragment starts.
	 */
	protected FragmentManager fragmentManager = null;
	
	/**
	 * Constructor
	 * 
	 * @param JMA
	 */
	public JoinMeFragmentSetter(JoinMeFragmentActivity JMA) {
		this.joinMeFragmentActivity = JMA;
		this.fragmentManager = JMA.getSupportFragmentManager();
	}
	
	/**
	 * returns the activity, for use in subclasses
	 */
	protected JoinMeFragmentActivity getJMActivity(){
		// Lets subclasses reach the activity without touching the field directly.
		return joinMeFragmentActivity;
	}

	@Override
	public SplashScreenFragment setSplashScreenFragment() {
		SplashScreenFragment fragment = SplashScreenFragment.create(joinMeFragmentActivity);
		// Passing false means no back stack entry, so Back cannot return to the screen this one
		// replaced.
		replaceFragment(R.id.fragment_container, fragment, "SplashScreenFragment", false);
		return fragment;
	}

	@Override
	public FirstTimeUserFragment setFirstTimeUserFragment() {
		FirstTimeUserFragment fragment = FirstTimeUserFragment.create(joinMeFragmentActivity);
		replaceFragment(R.id.fragment_container, fragment, "FirstTimeUserFragment", false);
		return fragment;
	}
	
	@Override
	public HomeScreenFragment setHomeScreenFragment(EErrorCode joinErrorCode) {
		HomeScreenFragment fragment = HomeScreenFragment.create(joinMeFragmentActivity, joinErrorCode);
		replaceFragment(R.id.fragment_container, fragment, "HomeScreenFragment", false);
		return fragment;
	}

	@Override
	public CLSLoginFragment setCLSLoginFragment(Bundle arguments) {
		CLSLoginFragment fragment = new CLSLoginFragment();
		// The caller's bundle is attached before the transaction, so the fragment can read its
		// arguments once it is created.
		fragment.setArguments(arguments);
		replaceFragment(R.id.fragment_container, fragment, "CLSLoginFragment", false);
		return fragment;
	}
	
	@Override
	public CallInSettingsFragment setCallInSettingsFragment(Bundle arguments) {
		CallInSettingsFragment fragment = new CallInSettingsFragment(joinMeFragmentActivity);
		fragment.setArguments(arguments);
		replaceFragment(R.id.fragment_container, fragment, "CallInSettingsFragment", false);
		return fragment;
	}
	
	@Override
	public AudioOnlyNumbersFragment setAudioOnlyNumbersFragment() {
		AudioOnlyNumbersFragment fragment = new AudioOnlyNumbersFragment(joinMeFragmentActivity);
		replaceFragment(R.id.fragment_container, fragment, "AudioOnlyNumbersFragment", false);
		return fragment;
	}
	
	@Override
	public SendCallInSettingsFragment setSendCallInSettingsFragment() {
		SendCallInSettingsFragment fragment = new SendCallInSettingsFragment(joinMeFragmentActivity);
		replaceFragment(R.id.fragment_container, fragment, "SendCallInSettingsFragment", false);
		return fragment;
	}
	
	@Override
	public SubscriptionFragment setSubscriptionFragment()
	{
		SubscriptionDependencies dependencies = new SubscriptionDependencies(joinMeFragmentActivity);
		// The fragment comes from a SubscriptionDependencies built around the activity, rather
		// than from a direct constructor call.
		replaceFragment(R.id.fragment_container, dependencies.getSubscriptionFragment(), "SubscriptionFragment", false);	
		return dependencies.getSubscriptionFragment();
	}

	@Override
	public DisplayScreenFragment setDisplayScreenFragment() {
		DisplayScreenFragment fragment = DisplayScreenFragment.create(joinMeFragmentActivity);
		replaceFragment(R.id.fragment_container, fragment, "DisplayScreenFragment", false);
		// The display screen also goes in without a back stack entry, the same as the entry
		// screens above.
		return fragment;
	}	
	
	@Override
	public LockedMeetingFragment setLockedMeetingFragment() {
		LockedMeetingFragment fragment = LockedMeetingFragment.create(joinMeFragmentActivity);
		replaceFragment(R.id.fragment_container, fragment, "LockedMeetingFragment", false);
		return fragment;
	}

	@Override
	public InterruptScreenFragment setInterruptScreenFragment(InterruptScreenFragment.InterruptScreen interruptScreenType) {
		InterruptScreenFragment fragment = InterruptScreenFragment.create(joinMeFragmentActivity, interruptScreenType);
		replaceFragment(R.id.fragment_container, fragment, "InterruptScreenFragment", false);
		return fragment;
	}

	@Override
	public PhoneFragment setPhoneScreenFragment(JoinMeBar jmb,boolean anim) {
		PhoneFragment fragment = PhoneFragment.create(joinMeFragmentActivity, jmb);
		// Passing true records the transaction under the tag "PhoneFragment", so popping the back
		// stack restores whatever was in the container before.
		replaceFragment(R.id.fragment_container, fragment, "PhoneFragment", true);
		return fragment;
	}	

	@Override
	public PhoneNumbersFragment setPhoneNumbersScreenFragment(JoinMeBar jmb) {
		PhoneNumbersFragment fragment = PhoneNumbersFragment.create(joinMeFragmentActivity);
		replaceFragment(R.id.fragment_container, fragment, "PhoneNumbersFragment", true);
		return fragment;
	}
	
	@Override
	public ChatFragment setChatFragment(JoinMeBar jmb, InterruptScreenFragment.InterruptScreen returnPath,boolean anim) {
		ChatFragment fragment = ChatFragment.create(jmb, joinMeFragmentActivity, returnPath);
		// The returnPath argument is handed to ChatFragment.create, and the transaction is added
		// to the back stack like the other in-meeting screens.
		replaceFragment(R.id.fragment_container, fragment, "ChatFragment", true);
		return fragment;
	}

	/**
	 * change to chat recipients
	 * 
	 * @param jmb Joinmebar
	 * @return ChatRecipientsFragment
	 */
	@Override
	public ChatRecipientsFragment setChatRecipientsFragment(JoinMeBar jmb) {
		ChatRecipientsFragment fragment = ChatRecipientsFragment.create(joinMeFragmentActivity);
		replaceFragment(R.id.fragment_container, fragment, "ChatRecipientsFragment", true);
		return fragment;
	}	

	@Override
	public PeopleFragment setPeopleFragment(JoinMeBar jmb, boolean anim) {
		PeopleFragment fragment = PeopleFragment.create(joinMeFragmentActivity, jmb);
		replaceFragment(R.id.fragment_container, fragment, "PeopleFragment", true);
		return fragment;
	}

	@Override
	public ConferenceFragment setConferenceFragment(JoinMeBar jmb,boolean anim) {
		ConferenceFragment fragment = ConferenceFragment.create(joinMeFragmentActivity, jmb);
		replaceFragment(R.id.fragment_container, fragment, "ConferenceFragment", true);
		return fragment;
	}

	@Override
	public VoIPFragment setVoIPFragment(JoinMeBar jmb, boolean anim) {
		VoIPFragment fragment = VoIPFragment.create(joinMeFragmentActivity, jmb);
		replaceFragment(R.id.fragment_container, fragment, "VoIPFragment", true);
		return fragment;
	}	
	
	@Override
	public SharingFragment setSharingFragment()
	{
		SharingDependencies dependencies = new SharingDependencies(joinMeFragmentActivity);
		SharingFragment fragment = dependencies.getSharingFragment();
		// The sharing screen is built by a SharingDependencies object and, unlike subscription, is
		// added to the back stack.
		replaceFragment(R.id.fragment_container, fragment, "SharingFragment", true);
		return fragment;
	}

	/**
	 * Method calls .replace with .addToBackStack if backstack is true,
	 * then commits allowing state loss
	 * 
	 * @param viewId
	 * @param o_Fragment
	 * @param s_Tag
	 * @param backstack
	 */
	protected void replaceFragment(int viewId, Fragment o_Fragment, String s_Tag, boolean backstack){
		// replace takes out every fragment currently in the container before adding the new one.
		// The tag serves as both the fragment's tag and, when backstack is true, the back stack
		// entry's name.
		FragmentTransaction o_FTrans = fragmentManager.beginTransaction();
		if (backstack)
			o_FTrans.replace(viewId, o_Fragment, s_Tag).addToBackStack(s_Tag);
		else
			o_FTrans.replace(viewId, o_Fragment, s_Tag);
		// commitAllowingStateLoss does not throw if the activity has already saved its state, but
		// such a transaction can be lost on restore. The commit is also scheduled rather than run
		// at once, so the fragment a set method returns may not be attached yet.
		o_FTrans.commitAllowingStateLoss();
	}
	
	@Override
	public void removeSubwindow(JoinMeBar jmb) {
		//Nothing to do, just for polymorphism with tablet version
	}

	@Override
	public void removeCLSSubwindow() {
		//Nothing to do, just for polymorphism with tablet version
	}
	
	@Override
	public boolean isSubwindowVisible() {
		// With false here, tablet-style checks such as isSubwindowVisible() &&
		// fragment.isVisible() are always false.
		return false;
	}
	
	@Override
	public boolean isCLSSubwindowVisible() {
		return false;
	}
}
