/*
 * Shows the dial-in details for an audio-only call, plus the account e-mail, a help link, a logout
 * button and a send row. The details are either the user's own conference line with its access
 * code, or the service number with a formatted conference ID. onInitView reads its arguments once,
 * binds views and listeners, then calls initNumberLayouts to pick which of the two layout groups
 * is visible. updateNumberLayouts repeats that choice from fresh PSTN info. Sharing goes through
 * showSendViaDialog, which takes its text from an LMITemplate and opens a system chooser.
 */
package com.mivilin.joinme.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SPSTNInfo;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.CLSWebView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;
import com.mivilin.joinme.util.LMIFormattedText;
import com.mivilin.joinme.util.LMITemplate;
import com.mivilin.joinme.util.LMITracking;

public class CallInSettingsFragment extends JoinMeFragment {

	private JoinMeTitleView mTitle = null;

	private LinearLayout mOwnConferenceLineLayout = null;
	private LinearLayout mPhoneNumberLayout = null;
	private LinearLayout mSendLayout = null;

	private Button mLogoutBtn = null;

	private TextView mPhoneNumberView = null;
	private TextView mConferenceId = null;
	/**
	 * This label sits above mConferenceId, and initNumberLayouts switches its text between the
	 * own-line access code label and the conference ID label.
	 */
	private TextView mConferenceIdTitle = null; // reused
	private TextView mOwnConferenceLine = null;
	private TextView mFaqDialingin = null;
	private TextView mUser = null;

	/**
	 * Shown in mUser; it stays null unless the arguments supply it.
	 */
	private String mEmailAddress = null;
	private String mAccesCode = null;

	public static final String TAG = "CallInSettingsFragment";

	/**
	 * A public no-argument constructor lets the system re-instantiate the fragment on restore.
	 */
	@SuppressWarnings("unused")
	public CallInSettingsFragment() {}

	public CallInSettingsFragment(JoinMeFragmentActivity activity) {
		super(activity, R.layout.callinsettingsfragment, JoinMeFragment.FragmentLayoutSize.NOFULLSCREEN);
	}

	@Override
	public View onInitView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onInitView(inflater, container, savedInstanceState);
		setNetStateAware(false, false);

		boolean showSendVia = false;
		Bundle args = getArguments();
		if (args != null) {
			// Passing the current field as the default keeps its value when the key is absent.
			mEmailAddress = args.getString("callinuser", mEmailAddress);
			mAccesCode = args.getString("callinaccess", mAccesCode);
			showSendVia = args.getBoolean("audioonlysendvia", false);
			// After clearing, a later onInitView on the same instance finds empty arguments. The
			// chooser is then not reopened, and the e-mail keeps the value already stored in the
			// field.
			getArguments().clear(); // restore-os dolgokat ne vissza allitgassa mar
		}

		SPSTNInfo pstn = getJMActivity().getAudioOnly().getPSTNInfo();
		mTitle = (JoinMeTitleView) view.findViewById(R.id.callin_title);
		mTitle.setText(Res.getString(R.string.COMMON_CALLIN_CALLIN_SETTINGS));

		mOwnConferenceLineLayout = (LinearLayout) view.findViewById(R.id.callin_ownconferencelinelayout);
		mPhoneNumberLayout = (LinearLayout) view.findViewById(R.id.callin_phonenumberlayout);
		mSendLayout = (LinearLayout) view.findViewById(R.id.callin_sendlayout);

		mPhoneNumberView = (TextView) view.findViewById(R.id.callin_phonenumber);
		mOwnConferenceLine = (TextView) view.findViewById(R.id.callin_ownconferenceline);

		mFaqDialingin = (TextView) view.findViewById(R.id.callin_faqdialingin);
		mUser = (TextView) view.findViewById(R.id.callin_user);

		mLogoutBtn = (Button) view.findViewById(R.id.callin_logout);

		mConferenceId = (TextView) view.findViewById(R.id.callin_conferenceid);
		mConferenceIdTitle = (TextView) view.findViewById(R.id.callin_conferenceidtitle);

		mFaqDialingin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help page opens in whichever app handles ACTION_VIEW for that address.
				LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_PROBLEMS_DIALING_IN_LINK_TAPPED);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://help.vendor.example/knowledgebase/articles/149455-i-m-having-trouble-with-my-conference-call"));
				getActivity().startActivity(browserIntent);
			}
		});
		mLogoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_LOGOUT);
				// Order of steps: the login web view's cookies are cleared, then the common logout
				// runs, then the call-in is stopped.
				CLSWebView.removeAllCookies();
				AppGlobals.getCommon().opLogout();
				getJMActivity().getAudioOnly().stopCallIn();
			}
		});
		mSendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An own line goes straight to the share chooser; otherwise the activity is asked
				// to show its send-call-in-settings screen.
				if (getJMActivity().getAudioOnly().getPSTNInfo().isUseOwnConferenceLine()) {
					// itt csak mindig send van
					LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_CALL_IN_DETAILS_BEING_SENT_VIA_SEND);
					showSendViaDialog();
				} else {
					getJMActivity().setSendCallInSettingsFragment();
				}
			}
		});

		initNumberLayouts(pstn);
		// The flag came from arguments that were just cleared, so the chooser opens at most once
		// per argument set.
		if (showSendVia)
			showSendViaDialog();
		return view;
	}

	/** A sajat vagy a JoinMe konferencia vonal adatainak megjelenitese. */
	private void initNumberLayouts(SPSTNInfo pstn) {
		// Exactly one group is made visible: the own-line number layout or the service-number
		// layout.
		if (pstn.isUseOwnConferenceLine()) {
			// Own conference line
			mPhoneNumberView.setVisibility(View.GONE);
			mPhoneNumberLayout.setVisibility(View.GONE);

			mOwnConferenceLine.setVisibility(View.VISIBLE);
			mOwnConferenceLineLayout.setVisibility(View.VISIBLE);
			mOwnConferenceLine.setText(pstn.getConferencePhoneNumber());
			mConferenceIdTitle.setText(Res.getString(R.string.COMMON_OWN_CONFERENCE_ACCESS_CODE));
			String conferenceId = getJMActivity().getAudioOnly().getPSTNInfo().getConferenceAccessCode();
			// An empty access code is shown as a dash.
			mConferenceId.setText(conferenceId.length() == 0 ? "-" : conferenceId);
		} else {
			// JoinMe conference line
			mOwnConferenceLine.setVisibility(View.GONE);
			mOwnConferenceLineLayout.setVisibility(View.GONE);

			mPhoneNumberView.setVisibility(View.VISIBLE);
			mPhoneNumberView.setText(getJMActivity().getAudioOnly().getIntlNumber(true));
			mPhoneNumberLayout.setVisibility(View.VISIBLE);

			mConferenceIdTitle.setText(Res.getString(R.string.COMMON_PHONE_CONFERENCE_ID));

			// Tapping the number asks the activity to show the audio-only numbers screen; this
			// listener is set only in this branch.
			mPhoneNumberLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getJMActivity().setAudioOnlyNumbersFragment();

				}
			});

			// The conference ID shown here is the fixed viewer code, formatted by
			// LMIFormattedText.
			mConferenceId.setText(
					(new LMIFormattedText()).getFormattedConferenceId(
							getJMActivity().getAudioOnly().getFixedViewerCode()));
		}
		// A null e-mail shows as empty text.
		mUser.setText(mEmailAddress != null ? mEmailAddress : "");
	}

	/** A call-in adatok elkuldese egy valasztott alkalmazassal. */
	private void showSendViaDialog() {
		// Subject and body come from resources and the activity's audio-only template; the chooser
		// lets the user pick any app that accepts plain-text ACTION_SEND.
		LMITemplate callInEnvironment = new LMITemplate(getJMActivity());
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, Res.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_SUBJECT));
		intent.putExtra(Intent.EXTRA_TEXT, callInEnvironment.getAudioOnlyTemplate());
		startActivity(Intent.createChooser(intent, Res.getString(R.string.COMMON_SEND_VIA)));
	}

	/**
	 * Re-runs the visibility choice with the PSTN info the activity holds now, so it needs the
	 * views bound by onInitView.
	 */
	public void updateNumberLayouts() {
		initNumberLayouts(getJMActivity().getAudioOnly().getPSTNInfo());
	}

	public static CallInSettingsFragment find(JoinMeFragmentActivity activity) {
		// Returns null when no fragment has TAG or the one found is of another type.
		Fragment fragment = JoinMeFragment.find(activity, TAG);
		if (fragment instanceof CallInSettingsFragment)
			fragment = (CallInSettingsFragment) fragment;
		else
			fragment = null;
		return (CallInSettingsFragment) fragment;
	}
}
