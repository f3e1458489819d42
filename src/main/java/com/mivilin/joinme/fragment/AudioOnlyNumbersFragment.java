/*
 * Shows the audio-only dial-in numbers as a list with region header rows and stores the number the
 * user picks. onInitView builds the list from the PSTN info held by the activity's audio-only
 * object through getPhoneNumbers. It then scrolls either to the position kept by saveState or to
 * the number currently chosen. setCurrentPhoneNumber writes a pick into per-account preferences,
 * and isCurrentPhoneNumber compares against the audio-only object's current number, so every step
 * relies on getJMActivity() returning an activity with audio-only state.
 */
package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.adapter.PhoneNumbersListAdapter;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SIntlPhoneNumberRegion;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeListView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;
import com.mivilin.joinme.util.LMITracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioOnlyNumbersFragment extends JoinMeFragment {

	private JoinMeListView mPhoneList = null;
	private PhoneNumbersListAdapter mPhoneAdapter = null;

	private JoinMeTitleView mTitle = null;

	public static final String TAG = "AudioOnlyNumbersFragment";

	/**
	 * A public no-argument constructor lets the system re-instantiate the fragment on restore; the
	 * other constructor is the one used by create.
	 */
	@SuppressWarnings("unused")
	public AudioOnlyNumbersFragment() {}

	public AudioOnlyNumbersFragment(JoinMeFragmentActivity activity) {
		super(activity, R.layout.phonenumbersfragment, JoinMeFragment.FragmentLayoutSize.NOFULLSCREEN);
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onInitView(inflater, container, savedInstanceState);
		setNetStateAware(false, false);

		mTitle = (JoinMeTitleView) view.findViewById(R.id.phonenumbertitle);
		mTitle.setText(Res.getString(R.string.COMMON_PHONE_CONFERENCE_NUMBER));

		mPhoneList = (JoinMeListView) view.findViewById(R.id.phonenumbers);
		mPhoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only updates the list's checked row.
				mPhoneList.setItemChecked(position, true);
			}
		});

		mPhoneAdapter = new PhoneNumbersListAdapter(this, mPhoneList);
		mPhoneAdapter.addAll(getPhoneNumbers());
		// The instanceof test doubles as a null check. A non-null bundle means the view is being
		// rebuilt, so the position saveState stored under the same key is restored; on a fresh
		// view the list scrolls to the adapter position of the currently chosen number.
		if (savedInstanceState instanceof Bundle)
			mPhoneList.setSelection(savedInstanceState.getInt("AudioFirstVisiblePhoneNumber"));
		else {
			int currentPhonePos = mPhoneAdapter.getPosition(getJMActivity().getAudioOnly().getIntlPhoneNumber());
			mPhoneList.setSelection(currentPhonePos);
		}

		return view;
	}

	/** A kivalasztott telefonszam elmentese. */
	@Override
	public void setCurrentPhoneNumber(SIntlPhoneNumber pn) {
		// region fejlecet nem lehet kivalasztani
		if (!(pn instanceof SIntlPhoneNumberRegion)) {
			// Number and country code go into two settings keyed by the account e-mail, so each
			// account keeps its own choice.
			LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_CONFERENCE_NUMBER_CHANGED);
			AppGlobals.getPreferences().saveAppSetting(
					getJMActivity().getAudioOnly().getAccount().getEmailAddress(),
					"audioonlynumber",
					pn.getPhoneNumber());
			AppGlobals.getPreferences().saveAppSetting(
					getJMActivity().getAudioOnly().getAccount().getEmailAddress(),
					"audioonlycountrycode",
					pn.getCountryCode());
		}
	}

	/** Melyik van jelenleg kijelolve. */
	@Override
	public boolean isCurrentPhoneNumber(SIntlPhoneNumber pn) {
		// Uses equals against the audio-only object's current number, so a null argument yields
		// false under the equals contract.
		return getJMActivity().getAudioOnly().getIntlPhoneNumber().equals(pn);
	}

	/** Visszaadja a rendezett telefonszamokat, minden region ele egy region fejlecet beszurva. */
	private List<SIntlPhoneNumber> getPhoneNumbers() {
		// The PSTN list is copied into a new ArrayList before sorting, so the source list keeps
		// its order.
		List<SIntlPhoneNumber> IntlPhoneNumberList = new ArrayList<SIntlPhoneNumber>(
				getJMActivity().getAudioOnly().getPSTNInfo().getIntlPhoneNumberList());
		// The sort uses the elements' natural order. Headers below are inserted wherever the
		// region changes between neighbours, so a region gets a single header only if that
		// ordering keeps its numbers together.
		Collections.sort(IntlPhoneNumberList);
		List<SIntlPhoneNumber> tempIntlPhoneNumberList = new ArrayList<SIntlPhoneNumber>(IntlPhoneNumberList);
		if (IntlPhoneNumberList.isEmpty())
			return tempIntlPhoneNumberList;
		// The first region is read from index 0, so an empty number list returns above.
		String currentCountry = IntlPhoneNumberList.get(0).getRegion();
		tempIntlPhoneNumberList.add(0, new SIntlPhoneNumberRegion(currentCountry));
		for (SIntlPhoneNumber number : IntlPhoneNumberList) {
			if (!currentCountry.equals(number.getRegion())) {
				currentCountry = number.getRegion();
				// lastIndexOf finds this number in the growing copy by equals, and inserting there
				// places the header just before it. For sorted [a1, a2, b1] the copy becomes [A,
				// a1, a2, b1]; b1 sits at index 3, so B goes in at 3, giving [A, a1, a2, B, b1].
				tempIntlPhoneNumberList.add(tempIntlPhoneNumberList.lastIndexOf(number),
						new SIntlPhoneNumberRegion(currentCountry));
			}
		}
		return tempIntlPhoneNumberList;
	}

	@Override
	public void saveState(Bundle resultBundle) {
		super.saveState(resultBundle);
		// The first visible row counts header rows too, and it is stored under the key onInitView
		// reads back.
		resultBundle.putInt("AudioFirstVisiblePhoneNumber", mPhoneList.getFirstVisiblePosition());
	}

	/**
	 * Only constructs the fragment; adding it to the activity is left to the caller.
	 */
	public static AudioOnlyNumbersFragment create(JoinMeFragmentActivity activity) {
		AudioOnlyNumbersFragment fragment =
				new AudioOnlyNumbersFragment(activity);
		return fragment;
	}

	public static AudioOnlyNumbersFragment find(JoinMeFragmentActivity activity) {
		// Looks up by TAG through the base-class helper and returns null when nothing is found or
		// the fragment has another type.
		Fragment fragment = JoinMeFragment.find(activity, TAG);
		if (fragment instanceof AudioOnlyNumbersFragment)
			fragment = (AudioOnlyNumbersFragment) fragment;
		else
			fragment = null;
		return (AudioOnlyNumbersFragment) fragment;
	}
}
