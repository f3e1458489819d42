/*
 * Shows one row of a phone number list, either a region header or a selectable number with a tick
 * checkbox. The adapter binds an entry through setEntry. Clicks on the row or its checkbox go to
 * onItemClick, which selects the number through setChecked and refreshes the adapter. Depending on
 * the fragment type, it then returns to the phone screen or opens call-in settings. The checked
 * state is kept both in mChecked and in the fragment's current phone number.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.adapter.PhoneNumbersListAdapter;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SIntlPhoneNumberRegion;
import com.mivilin.joinme.fragment.AudioOnlyNumbersFragment;
import com.mivilin.joinme.fragment.PhoneNumbersFragment;
import com.mivilin.joinme.fragment.SendCallInSettingsFragment;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.util.LMIFormattedText;

/*
*
* View used for each phone number listing
*
*/
public class PhoneNumbersListItemView extends LinearLayout {
	public static final String TAG = "PhoneNumbersListItemView";
	
	/**
	 * The concrete fragment type decides the tick image and what a click does after selecting.
	 */
	JoinMeFragment mPhoneNumbersFragment = null;
	PhoneNumbersListAdapter mAdapter = null;
	JoinMeFragmentActivity mJMActivity = null;
	private boolean mChecked;
	
	private LinearLayout mPhoneNumberRowLayout = null;
	private JoinMeTextView mPhoneNumberCountry = null;
	private JoinMeTextView mPhoneNumberCity = null;
	private JoinMeTextView mPhoneNumberHeader = null;
	
	private JoinMeImageCheckBox mCheckbox = null;
	private Drawable mCheckedCheckboxImage = null;
	private Drawable mUncheckedCheckboxImage = null;
	
	private SIntlPhoneNumber mPhoneNumber = null;
	/**
	 * Both IDs are set to the same transparent color, so checking a row changes only the tick, not
	 * the row background.
	 */
	private int mCheckedBackgroundResourceId;
	private int mUncheckedBackgroundResourceId;

	public PhoneNumbersListItemView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 * The fragment must already have its activity, because that activity becomes the view's
	 * context and is cast to JoinMeFragmentActivity.
	 */
	public PhoneNumbersListItemView(JoinMeFragment phoneNumbersFragment,
			PhoneNumbersListAdapter adapter) {		
		super(phoneNumbersFragment.getActivity());
		mJMActivity = (JoinMeFragmentActivity) phoneNumbersFragment.getActivity();
		mPhoneNumbersFragment = phoneNumbersFragment;
		mAdapter = adapter;

		LayoutInflater li = (LayoutInflater)getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.phonenumberrow, this);
		mCheckedBackgroundResourceId = R.color.joinme_transparent;
		mUncheckedBackgroundResourceId = R.color.joinme_transparent;
		mPhoneNumberRowLayout = (LinearLayout) findViewById(R.id.phonenumberrow_container);
		mPhoneNumberCountry = (JoinMeTextView) findViewById(R.id.phonenumberrow_country);
		mPhoneNumberCity = (JoinMeTextView) findViewById(R.id.phonenumberrow_city);
		mPhoneNumberHeader = (JoinMeTextView) findViewById(R.id.phonenumberheadertext);
		mCheckbox = (JoinMeImageCheckBox) findViewById(R.id.phonenumberrowcheckbox);
		// The checkbox and the whole row both route clicks to onItemClick, so tapping either
		// behaves the same.
		mCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClick();
			}
		});
		
		//Different checkbox tick image for Audio Only and Call In Settings
		boolean isOrangeTick = mPhoneNumbersFragment instanceof AudioOnlyNumbersFragment || mPhoneNumbersFragment instanceof SendCallInSettingsFragment;
		mCheckedCheckboxImage = Res.getDrawable(isOrangeTick ? R.drawable.ic_tick_orange : R.drawable.ic_tick);
		mUncheckedCheckboxImage = Res.getDrawable(R.color.joinme_transparent);
		
		mCheckbox.setCheckedImage(mCheckedCheckboxImage);
		mCheckbox.setUncheckedImage(mUncheckedCheckboxImage);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClick();
			}
		});

	}
	
	public JoinMeFragmentActivity getJMActivity() {
		return mJMActivity;
	}
	
	/**
	 * Tapping an unchecked row makes its number current, and on PhoneNumbersFragment it then
	 * returns to the phone screen. Tapping a checked row unchecks it only in fragments other than
	 * audio only and phone numbers. In those two it just redraws, so a selection stays.
	 */
	private void onItemClick() {
		if(!isChecked()) {
			setChecked(true);
			// The adapter rebinds its visible rows, and each row's setEntry rereads the current
			// number from the fragment, so previously checked rows clear.
			mAdapter.notifyDataSetChanged();
			//Selecting a number from the phone numbers list returns to the phone screen
			if (mPhoneNumbersFragment instanceof PhoneNumbersFragment) {
				((JoinMeFragmentActivity) getJMActivity()).setPhoneScreenFragment(null, false);
			}
			//See if current fragment is audio only.  Call in settings.
			if (mPhoneNumbersFragment instanceof AudioOnlyNumbersFragment) {
				// Passes the audio-only account email and the formatted fixed viewer code to
				// call-in settings under "callinuser" and "callinaccess".
				Bundle fields = new Bundle();
				fields.putString("callinuser", ((JoinMeFragmentActivity) getJMActivity()).getAudioOnly().getAccount().getEmailAddress());
				fields.putString("callinaccess", new LMIFormattedText().getFormattedConferenceId(((JoinMeFragmentActivity) getJMActivity()).getAudioOnly().getFixedViewerCode()));
				mJMActivity.setCallInSettingsFragment(fields);
			}			
		} else if (!(mPhoneNumbersFragment instanceof AudioOnlyNumbersFragment) && !(mPhoneNumbersFragment instanceof PhoneNumbersFragment)) {
			setChecked(false);
		} else
			invalidate();
	}

	/**
	 * Updates the fragment first, then the background, checkbox and mChecked, so the fragment and
	 * this view agree.
	 */
	public void setChecked(boolean checked) {
		if(checked) {
			mPhoneNumbersFragment.setCurrentPhoneNumber(mPhoneNumber);
		} else {
			mPhoneNumbersFragment.removeCurrentPhoneNumber(mPhoneNumber);
		}
		setBackgroundResource(checked ? mCheckedBackgroundResourceId :
			mUncheckedBackgroundResourceId);
		
		mCheckbox.setChecked(checked);
		mChecked = checked;

		invalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}
	
	/*
	 * Set the rows based on the region
	 */
	public void setEntry(SIntlPhoneNumber phoneNumber) {
		mPhoneNumber = phoneNumber;
		// Region entries act as headers: they are disabled, not clickable, and show only the
		// region name, with the row content and checkbox hidden.
		if(phoneNumber instanceof SIntlPhoneNumberRegion) {
			setClickable(false);
			setEnabled(false);
			mPhoneNumberHeader.setVisibility(View.VISIBLE);
			mPhoneNumberHeader.setText(phoneNumber.getRegion());
			mPhoneNumberRowLayout.setVisibility(View.GONE);
			mCheckbox.setVisibility(View.GONE);
		} else {
			// Unlike setChecked, this only reads the fragment's selection, so rebinding a recycled
			// row leaves the selection unchanged.
			boolean isChecked = mPhoneNumbersFragment.isCurrentPhoneNumber(phoneNumber);
			mPhoneNumberHeader.setVisibility(View.GONE);
			mPhoneNumberRowLayout.setVisibility(View.VISIBLE);
			mPhoneNumberCountry.setText(phoneNumber.getCountryFullName());
			mPhoneNumberCountry.setVisibility(View.VISIBLE);
			mPhoneNumberCity.setText(phoneNumber.getCity());
			mPhoneNumberCity.setVisibility(View.VISIBLE);
			mCheckbox.setVisibility(View.VISIBLE);
			mCheckbox.setChecked(isChecked);
			mChecked = isChecked;
		}
	}
}
