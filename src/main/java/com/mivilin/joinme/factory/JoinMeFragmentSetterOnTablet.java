/*
 * Shows the meeting's side screens on tablets as floating panels instead of full screens. The
 * people, phone, conference, VoIP, phone-number, chat and chat-recipient fragments go into a
 * shared subwindow container, and the CLS login fragment goes into its own container. Each set
 * method first sizes and reveals the container through setSubwindow, then updates the JoinMeBar
 * arrows, and last replaces the fragment inside the container. removeSubwindow and
 * removeCLSSubwindow reverse this: they drop the visible panel fragments in one transaction, empty
 * the container and hide it. The interrupt, home and locked-meeting screens close any open panel
 * before handing over to the superclass.
 */
package com.mivilin.joinme.factory;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.fragment.CLSLoginFragment;
import com.mivilin.joinme.fragment.ChatFragment;
import com.mivilin.joinme.fragment.ChatRecipientsFragment;
import com.mivilin.joinme.fragment.ConferenceFragment;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.fragment.HomeScreenFragment;
import com.mivilin.joinme.fragment.InterruptScreenFragment;
import com.mivilin.joinme.fragment.LockedMeetingFragment;
import com.mivilin.joinme.fragment.PeopleFragment;
import com.mivilin.joinme.fragment.PhoneFragment;
import com.mivilin.joinme.fragment.PhoneNumbersFragment;
import com.mivilin.joinme.fragment.VoIPFragment;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.util.LMIDip;
import com.mivilin.joinme.util.LMIInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoinMeFragmentSetterOnTablet extends JoinMeFragmentSetter {
	
	private static final String TAG = "JoinMeFragmentSetterOnTablet";
	private static final Logger log = LoggerFactory.getLogger(TAG);
	
	public JoinMeFragmentSetterOnTablet(JoinMeFragmentActivity activity) {
		super(activity);
	}
	
	/**
	 * The open panel is closed, without animation, only when the display screen is showing and the
	 * interrupt is waiting-for-presenter or meeting-over; for other interrupts it stays open. The
	 * base class then switches screens.
	 */
	@Override
	public InterruptScreenFragment setInterruptScreenFragment(InterruptScreenFragment.InterruptScreen interruptInfo) {
		DisplayScreenFragment dsf = DisplayScreenFragment.find(joinMeFragmentActivity);
		if (dsf instanceof DisplayScreenFragment && dsf.isVisible()) {
			if (interruptInfo == InterruptScreenFragment.InterruptScreen.WAITING_FOR_PRESENTER || 
					interruptInfo == InterruptScreenFragment.InterruptScreen.MEETING_IS_OVER) {
				removeSubwindow(dsf.getJoinMeBar(),false);
			}
		}
		
		return super.setInterruptScreenFragment(interruptInfo);
	}
	
	
	@Override
	public PeopleFragment setPeopleFragment(JoinMeBar joinMeBar, boolean animated) {
		LinearLayout subWindow_container = getJMActivity().getSubwindowContainer();
		// connectToBar is true, so the 400x500 dip panel hangs directly below the bar.
		setSubwindow(subWindow_container, joinMeBar, true, 400, 500, animated);
		joinMeBar.showPeopleArrow(animated);
		PeopleFragment frag = PeopleFragment.create(joinMeFragmentActivity, joinMeBar);
		replaceFragment(R.id.subwindow_container, frag, "PeopleFragment", true);
		return frag;
	}
	
	@Override
	public HomeScreenFragment setHomeScreenFragment(EErrorCode erroCode) {
		// A null bar skips the arrow reset, but the panel is still emptied and hidden before the
		// home screen appears.
		removeSubwindow(null,false);
		return super.setHomeScreenFragment(erroCode);
	}

	@Override
	public LockedMeetingFragment setLockedMeetingFragment() {
		// The bar to reset is taken from the interrupt screen, and only while that screen is
		// visible.
		InterruptScreenFragment irs = InterruptScreenFragment.find(joinMeFragmentActivity);
		if (irs != null && irs.isVisible()) {
			removeSubwindow(irs.getJoinMeBar(), false);
		}
		return super.setLockedMeetingFragment();
	}
	
	@Override
	public CLSLoginFragment setCLSLoginFragment(Bundle loginRequestBundle) {
		LinearLayout subWindow_container = getJMActivity().getCLSContainer();
		// Sizes and shows the CLS container before the fragment is placed in it.
		setCLSSubwindow(subWindow_container);
		CLSLoginFragment frag = new CLSLoginFragment();
		// Arguments are attached before the transaction, so the fragment already has them when it
		// is created.
		frag.setArguments(loginRequestBundle);
		replaceFragment(R.id.cls_container, frag, "CLSLoginFragment", false);
		return frag;
	}
	
	@Override
	public PhoneFragment setPhoneScreenFragment(JoinMeBar joinMeBar, boolean animated) {
		LinearLayout subWindow_container = getJMActivity().getSubwindowContainer();
		setSubwindow(subWindow_container, joinMeBar, true, 400, 500, animated);
		joinMeBar.showPhoneArrow(animated);
		PhoneFragment frag = PhoneFragment.create(joinMeFragmentActivity, joinMeBar);
		replaceFragment(R.id.subwindow_container, frag, "PhoneFragment", true);
		return frag;
	}
	
	@Override
	public ConferenceFragment setConferenceFragment(JoinMeBar joinMeBar, boolean animated) {
		LinearLayout subWindow_container = getJMActivity().getSubwindowContainer();
		setSubwindow(subWindow_container, joinMeBar, true, 400, 500, animated);
		// Conference and VoIP reuse the phone arrow, the same one the phone screen shows.
		joinMeBar.showPhoneArrow(animated);
		ConferenceFragment frag = ConferenceFragment.create(joinMeFragmentActivity, joinMeBar);
		replaceFragment(R.id.subwindow_container, frag, "ConferenceFragment", true);
		return frag;
	}
	
	@Override
	public VoIPFragment setVoIPFragment(JoinMeBar joinMeBar, boolean animated) {
		LinearLayout subWindow_container = getJMActivity().getSubwindowContainer();
		setSubwindow(subWindow_container, joinMeBar, true, 400, 500, animated);
		joinMeBar.showPhoneArrow(animated);
		VoIPFragment frag = VoIPFragment.create(joinMeFragmentActivity, joinMeBar);
		replaceFragment(R.id.subwindow_container, frag, "VoIPFragment", true);
		return frag;
	}
	
	@Override
	public PhoneNumbersFragment setPhoneNumbersScreenFragment(JoinMeBar joinMeBar) {
		LinearLayout subWindow_container = getJMActivity().getSubwindowContainer();
		// The phone-numbers panel is never animated and always shows the phone arrow.
		setSubwindow(subWindow_container, joinMeBar, true, 400, 500, false);
		joinMeBar.showPhoneArrow(false);
		PhoneNumbersFragment frag = PhoneNumbersFragment.create(joinMeFragmentActivity);
		replaceFragment(R.id.subwindow_container, frag, "PhoneNumbersFragment", true);
		return frag;
	}
	

	@Override
	public ChatFragment setChatFragment(JoinMeBar joinMeBar, InterruptScreenFragment.InterruptScreen interruptInfo, boolean animated) {

		LinearLayout subWindow_container = getJMActivity().getSubwindowContainer();
		// Chat is not tied to the bar, so its top margin is a fixed 10 dip. Its width is 700 dip
		// on extra-large tablets and 500 otherwise, with a height of 1500 dip; arrows are hidden
		// because the panel does not point at a bar button.
		setSubwindow(subWindow_container, joinMeBar, false, joinMeFragmentActivity.isXLargeTablet() ? 700 : 500, 1500, animated);
		joinMeBar.hideArrows();
		ChatFragment frag = ChatFragment.create(joinMeBar, joinMeFragmentActivity, interruptInfo); 
		replaceFragment(R.id.subwindow_container, frag, "ChatFragment", true);
		return frag;

	}
	
	@Override
	public ChatRecipientsFragment setChatRecipientsFragment(JoinMeBar joinMeBar) {

		LinearLayout subWindow_container = getJMActivity().getSubwindowContainer();
		setSubwindow(subWindow_container, joinMeBar, false, joinMeFragmentActivity.isXLargeTablet() ? 700 : 500, 1500, false);
		joinMeBar.hideArrows();
		ChatRecipientsFragment frag = ChatRecipientsFragment.create(joinMeFragmentActivity); 
		replaceFragment(R.id.subwindow_container, frag, "ChatRecipientsFragment", true);
		return frag;

	}
	
	/**
	 * Prepares the shared container for a new fragment. It covers the bar's fragment, stops the
	 * display screen from auto-hiding the bar while the panel is open, sets margins and size,
	 * clears old views, and shows the container. A positive width or height is converted from dip
	 * to px, and a positive width centres the panel with zero side margins; zero or less gives
	 * MATCH_PARENT with the dimension-resource side margins. Example: width 400 gives dipToPx(400)
	 * with left and right margins 0, and a bottom margin of 10 dip.
	 */
	protected void setSubwindow(LinearLayout subWindow_container, JoinMeBar joinMeBar, boolean connectToBar, int width, int height, boolean animated) {
		int marginLeft;
		int marginTop;
		int marginRight;

		joinMeBar.showFragmentCover(true);
		Fragment f = DisplayScreenFragment.find(getJMActivity());
		if (f instanceof DisplayScreenFragment) {
			((DisplayScreenFragment)f).stopJoinMeBarHideDelay();
		}
        
        if(connectToBar && joinMeBar instanceof View) {
        	// The bar's Y plus its height is already in pixels, so it is not converted. For
        	// example, a bar at y 0 with height 60 px puts the panel's top at 60 px.
        	marginTop = (int)(joinMeBar.getY()+joinMeBar.getHeight());
        } else {
        	marginTop = LMIDip.dipToPx(10);
        }
        marginLeft = LMIDip.dipToPx(Res.getDimension(R.dimen.subwindow_margin_left));
        marginRight = LMIDip.dipToPx(Res.getDimension(R.dimen.subwindow_margin_right));
		// The cast requires the container's parent to be a RelativeLayout.
		final RelativeLayout.LayoutParams subwindowLayoutParams = (RelativeLayout.LayoutParams) subWindow_container.getLayoutParams();
		subwindowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		subwindowLayoutParams.setMargins(width > 0 ? 0 : marginLeft, marginTop, width > 0 ? 0 : marginRight, LMIDip.dipToPx(10));
		subwindowLayoutParams.width = (width > 0 ? LMIDip.dipToPx(width) : RelativeLayout.LayoutParams.MATCH_PARENT);
		subwindowLayoutParams.height = (height > 0 ? LMIDip.dipToPx(height) : RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// Removes the previous panel's views before the caller adds the new fragment.
		subWindow_container.removeAllViews();
		if (animated)
			subWindow_container.startAnimation(Res.getDefaultFastFadeInAnimation());
		subWindow_container.setVisibility(View.VISIBLE);
	}
	/**
	 * Sizes the CLS container as a square, 500 dip on extra-large tablets and 400 otherwise, and
	 * always fades it in. Because the size is always positive, the MATCH_PARENT branches are never
	 * taken. The home screen is covered only if it is visible.
	 */
	private void setCLSSubwindow(LinearLayout cls_container) {
		int width;
		int height;
		HomeScreenFragment f = HomeScreenFragment.find(joinMeFragmentActivity);
		if (f != null && f.isVisible()) {
			f.showFragmentCover(true);
		}
        if(joinMeFragmentActivity.isXLargeTablet()) {
        	height = width = 500;
        } else {
        	height = width = 400;
        }
		final RelativeLayout.LayoutParams subwindowLayoutParams = (RelativeLayout.LayoutParams) cls_container.getLayoutParams();
		subwindowLayoutParams.width = (width > 0 ? LMIDip.dipToPx(width) : RelativeLayout.LayoutParams.MATCH_PARENT);
		subwindowLayoutParams.height = (height > 0 ? LMIDip.dipToPx(height) : RelativeLayout.LayoutParams.MATCH_PARENT);
		
		cls_container.removeAllViews();
		cls_container.startAnimation(Res.getDefaultFastFadeInAnimation());
		cls_container.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Uncovers the home screen, removes the visible panel fragments, then empties the CLS
	 * container. Emptying it makes isCLSSubwindowVisible report false.
	 */
	@Override
	public void removeCLSSubwindow() {
		HomeScreenFragment f = HomeScreenFragment.find(joinMeFragmentActivity);
		if (f != null && f.isVisible()) {
			f.hideFragmentCover(true);
		}
		removeFragmentFromBackStack();
		LinearLayout cls_container = (LinearLayout)getJMActivity().findViewById(R.id.cls_container);
		if (cls_container != null)
			cls_container.removeAllViews();
		cls_container.removeAllViews();
		cls_container.setVisibility(View.INVISIBLE);
	}

	/**
	 * The single-argument form always animates.
	 */
	@Override
	public void removeSubwindow(JoinMeBar bar) {
		removeSubwindow(bar, true);
	}
	
	/**
	 * The fragments are removed first, then the views are cleared. Only the container's first
	 * child is faded out, and only when animated is true; the container ends up empty and
	 * INVISIBLE.
	 */
	public void removeSubwindow(JoinMeBar bar, boolean animated) {
		
		removeFragmentFromBackStack();
		LinearLayout subWindow_container = (LinearLayout)getJMActivity().findViewById(R.id.subwindow_container);
		if (subWindow_container instanceof LinearLayout) {
			View v = subWindow_container.getChildAt(0);
			if (v instanceof View && animated) {
				v.startAnimation(Res.getDefaultFastFadeOutAnimation());
			} 
			subWindow_container.removeAllViews();
		}
		// A null bar, as passed by setHomeScreenFragment, leaves the arrows untouched.
		if (bar instanceof JoinMeBar) {
			bar.hideArrows();
		}
		subWindow_container.removeAllViews();
		subWindow_container.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Counts the container as open when it has child views, whatever its visibility flag says.
	 */
	@Override
	public boolean isCLSSubwindowVisible() {
		LinearLayout clsSubWindow_container = (LinearLayout)getJMActivity().findViewById(R.id.cls_container);
		return clsSubWindow_container != null && clsSubWindow_container.getChildCount() > 0;
	}
	
	/**
	 * Same child-count test for the main panel container.
	 */
	@Override
	public boolean isSubwindowVisible() {
		LinearLayout subWindow_container = (LinearLayout)getJMActivity().findViewById(R.id.subwindow_container);
		return (subWindow_container instanceof LinearLayout && subWindow_container.getChildCount() > 0);
	}
	
	/**
	 * Looks up every fragment type that can sit in a panel and removes the visible ones in a
	 * single transaction. Fragments with input fields first hide the keyboard. Audio fragments are
	 * recorded on the session before removal; because they are checked in the order phone, phone
	 * numbers, conference, VoIP, the last visible one checked is the one left stored. The whole
	 * back stack is popped afterwards.
	 */
	private void removeFragmentFromBackStack() {
		ConferenceFragment cf = ConferenceFragment.find(joinMeFragmentActivity);
		PhoneFragment pf = PhoneFragment.find(joinMeFragmentActivity);
		PhoneNumbersFragment pnf = PhoneNumbersFragment.find(joinMeFragmentActivity);
		VoIPFragment vf = VoIPFragment.find(joinMeFragmentActivity);
		ChatFragment f = ChatFragment.find(joinMeFragmentActivity);
		ChatRecipientsFragment crf = ChatRecipientsFragment.find(joinMeFragmentActivity);
		PeopleFragment pf2 = PeopleFragment.find(joinMeFragmentActivity);
		CLSLoginFragment cls = CLSLoginFragment.find(joinMeFragmentActivity);
		FragmentTransaction ft = fragmentManager.beginTransaction();

			if (pf2 instanceof PeopleFragment && (((PeopleFragment)pf2).isVisible())) {
				LMIInput.hideInput(joinMeFragmentActivity,((PeopleFragment)pf2).getInputField());
				ft.remove(pf2);
			}
			
			if (f instanceof ChatFragment && (((ChatFragment)f).isVisible())) {
				LMIInput.hideInput(joinMeFragmentActivity,((ChatFragment)f).getInputField());
				ft.remove(f);
			}
			
			if (crf instanceof ChatRecipientsFragment && (((ChatRecipientsFragment)crf).isVisible())) {
				ft.remove(crf);
			}
	
			if (pf instanceof PhoneFragment && (((PhoneFragment)pf).isVisible())) {
				JoinMeService.getSession().setActualAudioFragment(pf);
				ft.remove(pf);
			}


			if (pnf instanceof PhoneNumbersFragment && (((PhoneNumbersFragment)pnf).isVisible())) {
				JoinMeService.getSession().setActualAudioFragment(pnf);
				ft.remove(pnf);
			}

			if (cf instanceof ConferenceFragment && (((ConferenceFragment)cf).isVisible())) {
				JoinMeService.getSession().setActualAudioFragment(cf);
				ft.remove(cf);
			}

			if (vf instanceof VoIPFragment && (((VoIPFragment)vf).isVisible())) {
				JoinMeService.getSession().setActualAudioFragment(vf);
				ft.remove(vf);
			}

			if (cls instanceof CLSLoginFragment && (((CLSLoginFragment)cls).isVisible())) {
				// CLS login has no input-field accessor here, so null is passed.
				LMIInput.hideInput(joinMeFragmentActivity, null);
				ft.remove(cls);
			}
			// commitAllowingStateLoss lets the removal go through even after the activity's state
			// has been saved.
			ft.commitAllowingStateLoss();

			try {

			// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. After state
			// is saved this throws IllegalStateException, which is logged and ignored.
			fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} catch (IllegalStateException e) {
				log.info("IllagelStateException - There's no way to avoid getting this if saveInstanceState has already been called.");
				}
	}
}
