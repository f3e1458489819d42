/*
 * Runs the home screen where the user types a meeting code, joins a meeting and, depending on
 * device type and Config flags, uses audio-only call-in widgets (phones) or presenter login
 * buttons (tablets). onInitView inflates the layout, wires listeners, then either restores widget
 * visibility from a Bundle written by saveState or applies startup inputs: a stored temporary
 * code, a development code, the failure reason given to the constructor and a scheme-intent
 * meeting code. A TextWatcher formats numeric codes into dashed groups and sets the length the
 * join button needs. startMeeting locks the input and shows progress; the error text, error
 * dialogs and hideFragmentCover unlock it again through resetUIAfterError.
 */
package com.mivilin.joinme.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilin.joinme.AppState;
import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.callback.OpGetPstnInfoCallBack;
import com.mivilin.joinme.callback.OpStartLoginFlowCallBack;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.common.enums.ELoginFlow;
import com.mivilin.joinme.notificationfragment.NotificationTwoTextButtonFragment;
import com.mivilin.joinme.notificationfragment.NotificationTwoTextFragment;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.NotificationDialogFragment;
import com.mivilin.joinme.ui.view.CLSWebView;
import com.mivilin.joinme.ui.view.JoinMeBgView;
import com.mivilin.joinme.ui.view.JoinMeEditText;
import com.mivilin.joinme.util.LMIConnectivity;
import com.mivilin.joinme.util.LMIDevelopment;
import com.mivilin.joinme.util.LMIDip;
import com.mivilin.joinme.util.LMIException;
import com.mivilin.joinme.util.LMIInput;
import com.mivilin.joinme.util.LMIOrientationUtils;
import com.mivilin.joinme.util.LMIPlatformInfo;
import com.mivilin.joinme.util.LMITracking;

import java.io.UnsupportedEncodingException;

public class HomeScreenFragment extends JoinMeFragment {

	/**
	 * Tag under which find looks this fragment up in the activity.
	 */
	public static final String TAG = "HomeScreenFragment";
	
	private ImageView joinBtn = null;
	private JoinMeEditText joinCode = null;
	private TextView joinCodeError = null;
	private TextView joinTextView = null;
	private TextView copyRight = null;
	private Button showHelpBtn = null;
	private ProgressBar joinProgressBar = null;
	/**
	 * Last formatted numeric code written by the watcher; afterTextChanged compares against it to
	 * recognise the change caused by its own replace call and stop there.
	 */
	private StringBuffer text = null;
	private JoinMeBgView titleScreenBg  = null;
	private View homeView = null;
	/**
	 * Length the code must reach to allow joining: 9 for codes starting with a letter, 11 for
	 * numeric codes, i.e. nine digits plus two dashes. Read by the editor action listener and the
	 * watcher.
	 */
	private int minLength = 9;
	
	/**
	 * Read once in onInitView, and only when there is no saved state, to pick which error to
	 * report.
	 */
	private EErrorCode mFailureReason = EErrorCode.NoError;
	
	private NotificationTwoTextFragment 		errorDialog				= null;
	private NotificationTwoTextButtonFragment 	versionTooOldDialog	= null;
	
	/**
	 * Lower-cased locale string, tested by prefix ("de", "fr", "nl" …) to choose per-language text
	 * sizes and layout.
	 */
	private String loc = null;
	
	private TextView mStartText = null;
	private ImageView mCallBtn = null;
	private TextView mLoginText = null;
	private ProgressBar mStartProgressBar = null;
	private TextView mLoggingInText = null;
	private TextView mAudioUser = null;
	private TextView mAudioPhoneNum = null;
	/**
	 * Display density name from LMIPlatformInfo, compared with "mdpi" and "hdpi" for size tweaks.
	 */
	private String mDensity = null;
	private Typeface mTypeface = null;
	/**
	 * Account from the activity's audio-only part; it can be null, and onInitView checks it before
	 * choosing the logging-in view or starting a login on InvalidTicket.
	 */
	private SAccount mAccount = null;
	private LinearLayout mLoggingInLayout = null;
	
	private Button mLogInBtn = null;
	private Button mSignUpBtn = null;
	private Button mLogOutBtn = null;
	private Button mShareBtn = null;
	private View mFragmentCover = null;
	
	/**
	 * Constructor with no arguments keeps the failure reason at NoError and mAccount null;
	 * retaining the instance keeps these fields across configuration changes.
	 */
	public HomeScreenFragment() {
		super();
		setRetainInstance(true);
	}
	
	/**
	 * The audio-only layout and the portrait lock both apply only on phones with
	 * Config.isAudioOnlyEnabled; every other case uses the plain home screen layout.
	 */
	public HomeScreenFragment(JoinMeFragmentActivity parent, EErrorCode failureReason) {
		super(parent, !parent.isTablet() && Config.isAudioOnlyEnabled ? R.layout.homescreen_audio_only : R.layout.homescreen, FragmentLayoutSize.NOFULLSCREEN);
		mFailureReason = failureReason;
		mAccount = parent.getAudioOnly().getAccount();
		if (!parent.isTablet() && Config.isAudioOnlyEnabled) {
			LMIOrientationUtils.lockOrientationPortrait(getJMActivity());
		}
	}
	
	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Pan mode keeps the code field visible above the soft keyboard instead of resizing the
		// layout.
		setSoftInputMode(FragmentSoftInputMode.PAN);
		homeView = super.onInitView(inflater, container, savedInstanceState);
		
		setNetStateAware(false, false);
		
		// For example a German locale yields a string starting with "de", which the size checks
		// below test.
		loc = getJMActivity().getResources().getConfiguration().locale.toString().toLowerCase();
		
		final LMIPlatformInfo platformInfo = new LMIPlatformInfo (getJMActivity());
		mDensity = platformInfo.getDisplayDensity();
		
		text = new StringBuffer();
		// Loaded here because initAudioOnly also applies this typeface, so initAudioOnly must run
		// after this line.
		mTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Swis721_BdRndBT.ttf");
		
		// ===============================================================
		// TEXT FORMATTING
		// ===============================================================
		
		joinTextView = (TextView)homeView.findViewById(R.id.title_join);
		joinTextView.setTypeface(mTypeface);
		
		// Phone-only title sizes: Dutch gets 33sp, German and French get 40sp but only on mdpi or
		// hdpi screens; other cases keep the layout size.
		if (!(getJMActivity().isTablet())) {
			
			if (loc.startsWith("nl")) {
				joinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			} else if ((loc.startsWith("de") || loc.startsWith("fr")) && (mDensity.equals("mdpi") || mDensity.equals("hdpi"))) {
				joinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			}
		}
			
		copyRight = (TextView)homeView.findViewById(R.id.title_copyright);

   		String copyright = Res.getString(R.string.COMMON_ABOUTBOX_COPYRIGHT);

   		copyright = copyright.replace("$1", Res.getString(R.string.COMMON_ABOUTBOX_MIVILIN_INC));
   		copyRight.setText(copyright);

		joinProgressBar = (ProgressBar)homeView.findViewById(R.id.join_progress);

		joinCode = (JoinMeEditText)homeView.findViewById(R.id.title_join_code);
		joinCode.requestFocus();

		joinBtn = (ImageView)homeView.findViewById(R.id.title_join_btn);
		// Join button click records a tracking event before starting the meeting; unlike the
		// keyboard action it does not check minLength itself, relying on the watcher to have
		// disabled the button.
		joinBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_LAUNCHPAD_CLICK_JOIN_BUTTON);
				startMeeting();
			}
		});

		titleScreenBg = (JoinMeBgView)homeView.findViewById(R.id.titlescreenbg);

		titleScreenBg.setBgResource(R.drawable.bg_home_2560);

		// The watcher is attached before any text is set below, so restored, stored, development
		// and scheme codes all pass through the formatting and join-button logic.
		joinCode.addTextChangedListener(meetingCodeTW);

		// The key-event check is reached only when the action id is none of Done, Next or Search.
		// The action is reported as handled even when the code is too short, so the keyboard
		// action does nothing else in that case.
		joinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT 
						|| actionId == EditorInfo.IME_ACTION_SEARCH ||
						(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (joinCode.length() >= minLength) {
						startMeeting();
					}
					handled = true;
				}
				return handled;
			}
		});

		joinCodeError = (TextView)homeView.findViewById(R.id.title_join_error);

		showHelpBtn = (Button)homeView.findViewById(R.id.help_btn);
		showHelpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the current code under "temporaryMeetingCode" so a later home screen
				// built without saved state can prefill it; startMeeting clears the same key.
				LMIInput.hideInput(getJMActivity(), joinCode);
				AppGlobals.getPreferences().saveAppSetting("", "temporaryMeetingCode", joinCode.getText().toString());
				showHelpFragment();
			}
		});
		
		//init audio view
		if (!(getJMActivity().isTablet()) && Config.isAudioOnlyEnabled) {
			initAudioOnly();
			if (mAccount != null && mAccount.isRegisteredUser() && getJMActivity().getAudioOnly().getPSTNInfo() == null) {
				showLoggingInView();
			} else if (getJMActivity().getAudioOnly().getPSTNInfo() != null) {
				showLoggedInView();
			} else {
				showLoginView();
			}
		}
		
		if ((getJMActivity().isTablet()) && Config.isPresenterEnabled) {
			initPresenterLogin();
		}

		// A null Bundle fails instanceof, so this branch runs only on a real restore. The keys
		// read here must match those written in saveState.
		if (savedInstanceState instanceof Bundle) {
			joinCode.restoreState(savedInstanceState);

			joinBtn.setVisibility(savedInstanceState.getInt("joinButtonState"));
			joinProgressBar.setVisibility(savedInstanceState.getInt("joinProgressState"));
			// A visible progress bar means a join was still running, so the field stays unfocused
			// and help stays disabled as startMeeting left them.
			if (joinProgressBar.getVisibility() == View.VISIBLE) {
				joinCode.clearFocus();
				showHelpBtn.setEnabled(false);
			}

			joinCodeError.setVisibility(savedInstanceState.getInt("joinErrorState"));
			joinCodeError.setText(savedInstanceState.getString("joinErrorMessage"));
			if (joinCodeError.getVisibility() == View.VISIBLE) {
				joinCode.setBackgroundResource(R.drawable.input_error);
				joinCode.refreshDrawableState();
			}
			
			// Uses the audio-only fields, which exist only because initAudioOnly ran above under
			// the same condition.
			if (!(getJMActivity().isTablet()) && Config.isAudioOnlyEnabled) {
				mCallBtn.setVisibility(savedInstanceState.getInt("audioCallButtonState"));
				mStartProgressBar.setVisibility(savedInstanceState.getInt("audioProgressState"));
				mLoginText.setVisibility(savedInstanceState.getInt("audioLoginState"));
				mLoggingInText.setVisibility(savedInstanceState.getInt("audioLoggingInState"));
				mAudioUser.setVisibility(savedInstanceState.getInt("audioUserState"));
				mAudioPhoneNum.setVisibility(savedInstanceState.getInt("audioNumberState"));
				mAudioUser.setText(savedInstanceState.getString("audioUserValue"));
				mAudioPhoneNum.setText(savedInstanceState.getString("audioNumberValue"));
			}
			
			// Same pairing for the presenter widgets created by initPresenterLogin above.
			if ((getJMActivity().isTablet()) && Config.isPresenterEnabled) {
				mFragmentCover.setVisibility(savedInstanceState.getInt("presenterlogincover"));
				mLogInBtn.setVisibility(savedInstanceState.getInt("presenterloginbtn"));
				mSignUpBtn.setVisibility(savedInstanceState.getInt("presentersignupbtn"));
				mLogOutBtn.setVisibility(savedInstanceState.getInt("presenterlogoutbtn"));
				mShareBtn.setVisibility(savedInstanceState.getInt("presentersharebtn"));
			}
		} else {
			
			// A code saved by the help button is put back; setting it runs the watcher, and the
			// button state is checked again.
			if(!"".equals(AppGlobals.getPreferences().getAppSetting("", "temporaryMeetingCode")))
			{
				joinCode.setText(AppGlobals.getPreferences().getAppSetting("", "temporaryMeetingCode"));
				checkJoinButtonState(); 
			}

			// The development code is used only when the field is still empty, so a stored
			// temporary code wins.
			if (LMIDevelopment.getJmCode() != null && LMIDevelopment.getJmCode().length() != 0 && joinCode.isEmpty()) {
				joinCode.setText(LMIDevelopment.getJmCode());
				joinBtn.setEnabled(true);
			}
			checkJoinButtonState();

			// Report the failure reason this fragment was created with
			switch (mFailureReason) {
				case NetworkError: 
				case ServiceError: {
					showErrorDialog(R.string.COMMON_NETWORK_ERROR_TITLE_IOS, R.string.COMMON_NETWORK_ERROR_MESSAGE_IOS);
					break;
				}
				case InvalidCert: {
					showErrorDialog(R.string.COMMON_NETWORK_ERROR_TITLE_IOS, R.string.COMMON_CERT_ERROR_MESSAGE_IOS);
					break;
				}
				case VersionTooOld: {
					showVersionTooOldDialog(R.string.COMMON_VERSION_UPGRADE_TITLE_IOS, R.string.COMMON_VERSION_UPGRADE_MESSAGE_IOS, R.string.COMMON_VERSION_UPGRADE_BUTTON_IOS);
					break;
				}
				case InvalidTicket: { //if user ticket is not valid anymore, try immediate login
					if (mAccount != null) {
						getJMActivity().changeAppState(AppState.APPSTATE_CALL_IN);
						if (mAccount.getEmailAddress().length() > 0) {
							AppGlobals.getCommon().opStartLoginFlow(ELoginFlow.Login.getValue(), mAccount.getEmailAddress());
						} else {
							AppGlobals.getCommon().opStartLoginFlow(ELoginFlow.Login.getValue(), "");
						}
					}
					break;
				}
				default: break;
			}
			
			// A code delivered by a scheme intent is joined immediately; clearing the activity's
			// code and flag afterwards stops it from being joined again when the home screen is
			// rebuilt.
			if(getJMActivity().isStartWithSchemeIntent() && getJMActivity().getMeetingCode() != null)
			{
				joinCode.setText(getJMActivity().getMeetingCode());
				startMeeting();
				getJMActivity().setMeetingCode(null);
				getJMActivity().setStartWithSchemeIntent(false);
			}
			else
			{
				//autoshow keyboard by default when not restoring
				LMIInput.showInput( getJMActivity(), getCodeEditText() );
			}
		}
		
		return homeView;
	}

	/**
	 * starts the meeting with the entered code, as PMR if it does not start with a digit
	 */
	private void startMeeting() {
		// Clears the code saved by the help button so it is not prefilled later.
		AppGlobals.getPreferences().saveAppSetting("", "temporaryMeetingCode", "");
		boolean isPMR = true;
        String meetingCode = joinCode.getText().toString();
        try{
            // A leading digit marks an access code, anything else a personal room name (PMR). An
            // empty code makes substring throw; the exception is handled and isPMR stays true.
            if(meetingCode.substring(0, 1).matches("\\d")){
            	isPMR = false;
            }else{
            	isPMR = true;
            }
        }catch(Exception e){
        	LMIException.handleException(TAG, e);
        }
        
        // Access codes are sent without dashes, e.g. "123-456-789" becomes "123456789"; PMR names
        // are sent unchanged.
        if (!isPMR){
            meetingCode = meetingCode.replace("-", "");
        }
        
		AppGlobals.getCommon().opStartSessionWithCode(meetingCode, isPMR);
        
		// After the request the input is locked and the join button swapped for the progress bar;
		// resetUIAfterError reverses each of these steps.
		hideErrorText();
		showHelpBtn.setEnabled(false);
		joinBtn.setVisibility(View.GONE);
		joinProgressBar.setVisibility(View.VISIBLE);
		joinCode.setClickable(false);
		joinCode.setFocusable(false);
		joinCode.setEnabled(false);
		joinCode.refreshDrawableState();
		LMIInput.hideInput(getJMActivity(), joinCode);
	}

	protected void showHelpFragment() {
		// Help is shown by the activity as its first-time-user fragment.
		getJMActivity().setFirstTimeUserFragment();
	}

	
	/**
	 * Presenter widgets on tablets; all four buttons are made visible here, and the cover is shown
	 * and hidden by showFragmentCover and hideFragmentCover.
	 */
	private void initPresenterLogin () {
	    mLogInBtn = (Button) homeView.findViewById(R.id.title_login_btn);
	    mSignUpBtn = (Button) homeView.findViewById(R.id.title_create_account_btn);
	    mLogOutBtn = (Button) homeView.findViewById(R.id.title_logout);
	    mShareBtn = (Button) homeView.findViewById(R.id.title_share);
	    
	    mFragmentCover = (View) homeView.findViewById(R.id.fragment_cover);
	    
	    mLogInBtn.setVisibility(View.VISIBLE);
	    mSignUpBtn.setVisibility(View.VISIBLE);
	    mLogOutBtn.setVisibility(View.VISIBLE);
	    mShareBtn.setVisibility(View.VISIBLE);
	    
	    mLogInBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppGlobals.getCommon().opStartLoginFlow(ELoginFlow.Login.getValue(), "");				
			}
	    	
	    });
	    
	   mSignUpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppGlobals.getCommon().opStartLoginFlow(ELoginFlow.Register.getValue(), "");				
			}
	    	
	    });
	   
	   mLogOutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Web view cookies are removed before logging out.
				CLSWebView.removeAllCookies();
				AppGlobals.getCommon().opLogout();				
			}
	    	
	    });
	   
	   mFragmentCover.setOnClickListener(new OnClickListener () {

		// Tapping the cover closes the CLS subwindow and fades the cover out, which also unlocks
		// the code field.
		@Override
		public void onClick(View arg0) {
			//close CLS fragment
			getJMActivity().getJMFragmentSetter().removeCLSSubwindow();
			hideFragmentCover(true);
		}
		   
	   });
	   
	   mShareBtn.setOnClickListener(new OnClickListener () {

		@Override
		public void onClick(View arg0) {
			getJMActivity().startSession(true);
		}
		   
	   });

	}
	
	/**
	 * inits the audio only widgets of this fragment
	 */
	public void initAudioOnly () {
		mStartText = (TextView) homeView.findViewById(R.id.title_start);
		mLoginText = (TextView) homeView.findViewById(R.id.audio_only_login);
		mStartProgressBar = (ProgressBar) homeView.findViewById(R.id.audio_only_progress);
		mCallBtn = (ImageView) homeView.findViewById(R.id.audio_only_call);
		mLoggingInText = (TextView) homeView.findViewById(R.id.audio_only_logging_in);
		mAudioUser = (TextView) homeView.findViewById(R.id.audio_only_user);
		mAudioPhoneNum = (TextView) homeView.findViewById(R.id.audio_only_phone_number);
		mLoggingInLayout =  (LinearLayout) homeView.findViewById(R.id.audio_logging_in_layout);
		
		mStartText.setTypeface(mTypeface);

		// Only for phones
		// Language and density specific formatting
		if ((loc.startsWith("fr") || loc.startsWith("en")) ) {
			//don't change anything
		} else {
			
			RelativeLayout.LayoutParams pRelative= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pRelative.setMargins(0, 0, LMIDip.dipToPx(70), LMIDip.dipToPx(-20));
			pRelative.addRule(RelativeLayout.BELOW, R.id.join_layout);
			mStartText.setLayoutParams(pRelative);
		
			if (loc.startsWith("de") && (mDensity.equals("mdpi") || mDensity.equals("hdpi"))) {
				mStartText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			}
		}
		
		// German gets 40sp on every density; Portuguese and Dutch get 33sp.
		if (loc.startsWith("de")) {
			mStartText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		}
		
		if( loc.startsWith("pt") || loc.startsWith("nl"))
			mStartText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
		
		// The login link switches the app to the call-in state before starting the login flow, the
		// same order used for InvalidTicket.
		mLoginText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_CLS_CLICK_SHOWCLSLOGINSITE_BUTTON);
				getJMActivity().changeAppState(AppState.APPSTATE_CALL_IN);
				AppGlobals.getCommon().opStartLoginFlow(ELoginFlow.Login.getValue(), "");
			}
		});
		
		mCallBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Accounts that are revoked, trial-expired or not pro are sent to the subscription
				// screen instead of calling in.
				if (haveToShowSubscriptionFragment()) {
					LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_PSTN_CALLIN_STARTS_WITH_EXPIRED_ACCOUNT);
					getJMActivity().setSubscriptionFragment();
				} else {
					LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_PSTN_CALL_IN_STARTS_WITH_PRO_ACCOUNT);
					startAudioOnlyConference();
				}
			}
		});
		
		// For pro accounts, tapping the number opens call-in settings and requests PSTN info
		// again.
		mAudioPhoneNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (haveToShowSubscriptionFragment()) {
					getJMActivity().setSubscriptionFragment();
				} else {
					LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_GO_TO_CALL_IN_SETTINGS_FROM_HOME_PRO_ACCOUNT);
					getJMActivity().getAudioOnly().showCallInSettings();
					AppGlobals.getCommon().opGetPSTNInfo();
				}
				
			}
			
		});
		
	}
	
	/**
	 * shows the login link and process bar initially
	 */
	private void showLoginView () {
		mCallBtn.setVisibility(View.INVISIBLE);
		mStartProgressBar.setVisibility(View.GONE);
		mLoginText.setVisibility(View.VISIBLE);
		mLoggingInLayout.setVisibility(View.GONE);
		mLoggingInText.setVisibility(View.GONE);
		mAudioUser.setVisibility(View.GONE);
		mAudioPhoneNum.setVisibility(View.GONE);
	}
	
	/**
	 * shows the process while getting number
	 */
	private void showLoggingInView () {
		mCallBtn.setVisibility(View.INVISIBLE);
		mStartProgressBar.setVisibility(View.VISIBLE);
		mLoginText.setVisibility(View.GONE);
		mLoggingInLayout.setVisibility(View.VISIBLE);
		mLoggingInText.setVisibility(View.VISIBLE);
		mAudioUser.setVisibility(View.VISIBLE);
		mAudioPhoneNum.setVisibility(View.GONE);
		mAudioUser.setText(mAccount.getEmailAddress());
	}
	
	/**
	 * shows button once number is got
	 */
	public void showLoggedInView () {
		mCallBtn.setVisibility(View.VISIBLE);
		mStartProgressBar.setVisibility(View.GONE);
		mLoginText.setVisibility(View.GONE);
		mLoggingInLayout.setVisibility(View.GONE);
		mLoggingInText.setVisibility(View.GONE);
		mAudioUser.setVisibility(View.GONE);
		mAudioPhoneNum.setVisibility(View.VISIBLE);
		mAudioPhoneNum.setText(getJMActivity().getAudioOnly().getIntlNumber(true));
	}
	
	/**
	 * starts conference in audio only mode
	 */
	private void startAudioOnlyConference() {
		if (LMIConnectivity.isTelephonyEnabled(getJMActivity())) {
			AppGlobals.getCommon().opGetPSTNInfo();
		}
	}
	
	/**
	 * decides might show subscription fragment or not
	 */
	private boolean haveToShowSubscriptionFragment () {
		return mAccount.isRevokedPro() || mAccount.isTrialExpired() || !mAccount.isPro();
	}
	
	/**
	 * @param parent
	 * @param failureReason
	 * @return a new HomeScreenFragment instance
	 */
	public static HomeScreenFragment create(JoinMeFragmentActivity parent, EErrorCode failureReason) {
		return new HomeScreenFragment(parent, failureReason);
	}
	

	public EditText getCodeEditText () {
		return joinCode;
	}
	
	/**
	 * The message comes from the activity's connection failure reason: meeting full, or no such
	 * session split by a leading digit into access-code and personal-link text; any other reason
	 * leaves the text empty. The reason is reset to NoError afterwards so it is not reported
	 * twice.
	 */
	public void showErrorText() {
		String errorText = "";
		
		if(getJMActivity().getConnectionFailureReason() == EErrorCode.MeetingIsFull){
			errorText = Res.getString(R.string.CLIENT_MEETING_IS_FULL_IOS);
		}else if(getJMActivity().getConnectionFailureReason() == EErrorCode.NoSuchSession){
			if (joinCode.getText().toString().substring(0, 1).matches("\\d")) {//access code
				errorText = Res.getString(R.string.CLIENT_JOIN_SESSION_SCREEN_ERROR_ACCESS_CODE_INVALID);
			}else{//PURL
				errorText = Res.getString(R.string.CLIENT_JOIN_SESSION_SCREEN_ERROR_PERSONAL_LINK_INVALID);
			}
		}
		
		resetUIAfterError();
		joinCodeError.setText(errorText);
		joinCodeError.setVisibility(View.VISIBLE);
		joinCode.setBackgroundResource(R.drawable.input_error);
		getJMActivity().setFailureReason(EErrorCode.NoError);
		LMIInput.showInput(getJMActivity(), joinCode);
	}
	
	public void hideErrorText() {
		joinCodeError.setVisibility(View.GONE);
		joinCode.setBackgroundResource(R.drawable.edit_focus_selector);
		joinCode.refreshDrawableState();
	}
	
	/**
	 * A positive seconds value also resets the activity's failure reason when the old dialogs are
	 * dismissed; the seconds are passed on to the new dialog.
	 */
	public void showErrorDialog(int titleResId, int messageResId, int seconds){
		resetUIAfterError();
		dismissDialog(seconds > 0 ? true : false);
		LMIInput.hideInput(getJMActivity(), joinCode);
		
		errorDialog = new NotificationTwoTextFragment(getJMActivity(), titleResId, messageResId, seconds, true);
		NotificationDialogFragment.show(errorDialog);
	}
	
	public void showVersionTooOldDialog (int titleResId, int messageResId, int buttonResId) {
		resetUIAfterError();
		dismissDialog(false);
		LMIInput.hideInput(getJMActivity(), joinCode);
		
		// The upgrade button opens the store app by market URI, falls back to the web store page
		// when no activity can handle that URI, then finishes the activity.
		versionTooOldDialog = new NotificationTwoTextButtonFragment(getJMActivity(), titleResId, messageResId, buttonResId, true) {
			@Override
			public void onButtonClicked() {
				final String appPackageName = getJMActivity().getPackageName();
				try {
					getJMActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					getJMActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
				getJMActivity().finish();
				super.onButtonClicked();
			}
		};
		NotificationDialogFragment.show(versionTooOldDialog);
	}
	
	/**
	 * Undoes the locked state set by startMeeting and showFragmentCover, and restores the normal
	 * field background.
	 */
	private void resetUIAfterError () {
		showHelpBtn.setEnabled(true);
		joinBtn.setVisibility(View.VISIBLE);
		joinProgressBar.setVisibility(View.GONE);
		joinCode.setClickable(true);
		joinCode.setFocusableInTouchMode(true);
		joinCode.setFocusable(true);
		joinCode.setEnabled(true);
		joinCode.setBackgroundResource(R.drawable.edit_focus_selector);
		joinCode.refreshDrawableState();
	}
	
	public void showErrorDialog(int titleResId, int messageResId){
		showErrorDialog(titleResId, messageResId, 0);
	}
	
	/**
	 * Dismisses whichever dialogs were created; the fields keep their references afterwards.
	 */
	public void dismissDialog (boolean resetFailReason) {
		if ( errorDialog != null ) errorDialog.dismiss();
		if ( versionTooOldDialog != null ) versionTooOldDialog.dismiss();
		if (resetFailReason) {
			getJMActivity().setFailureReason(EErrorCode.NoError);
		}
	}
	
	/**
	 * Locks the code field like startMeeting but leaves the join button as it is. mFragmentCover
	 * is only set on tablets with presenter mode, and instanceof is false for null; the fade-in
	 * plays only when the cover was not already visible.
	 */
	public void showFragmentCover (boolean animated) {
		showHelpBtn.setEnabled(false);
		joinCode.setClickable(false);
		joinCode.setFocusable(false);
		joinCode.setEnabled(false);
		joinCode.refreshDrawableState();
		
		if (mFragmentCover instanceof View) {
			mFragmentCover.setClickable(true);
			if (animated && mFragmentCover.getVisibility() != View.VISIBLE) {
				mFragmentCover.startAnimation(Res.getDefaultFadeInAnimation());
			}
			mFragmentCover.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike showing, the fade-out plays whenever animated is true, even if the cover is already
	 * hidden.
	 */
	public void hideFragmentCover (boolean animated) {
		resetUIAfterError();
		
		if (mFragmentCover instanceof View) {
			mFragmentCover.setClickable(false);
			if (animated) {
				mFragmentCover.startAnimation(Res.getDefaultFadeOutAnimation());
			}
			mFragmentCover.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		dismissDialog(true);
		super.onDestroy();
	}
	
	/**
	 * Formats the code as it is typed and enables the join button once the code is long enough.
	 */
	TextWatcher meetingCodeTW = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// On phones in certain locales the text is 16sp while empty so the hint fits, and 22sp
			// once anything is typed.
			if (!(getJMActivity().isTablet())) {
				if (loc.startsWith("de") || loc.startsWith("es") || ((mDensity.equals("mdpi") || mDensity.equals("hdpi")) && (loc.startsWith("pt") || loc.startsWith("it")))){
				if(s.length() == 0)
					joinCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // for displaying hint correctly
				else
					joinCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			String str = s.toString();
			
			// This first enable covers the empty case; a non-empty code is decided again by length
			// at the end.
			joinBtn.setEnabled(!joinCode.isEmpty());
			hideErrorText();

			// Non-empty string
			if (!(joinCode.isEmpty())) {
				
				// A leading letter means a personal room name, left unformatted. Any other first
				// character, digit or not, takes the numeric branch.
				char character = str.charAt(0);
				
				if (Character.isLetter(character)) {
					minLength = 9;
				} else {
					// Matching the last formatted text means this call comes from the replace
					// below, so it returns without formatting again.
					if(s.toString().contentEquals(text) || s.toString().length() == 0) {
	        			return;
	    			}
	
	    			text.setLength(0);
					minLength = 11;
	
					// Saving the original selection
					int selectionStart = joinCode.getSelectionStart();
					int selectionEnd = joinCode.getSelectionEnd();
	
					// Build a string of only numbers
					int counter = 0;
					for (int index = 0; index < str.length(); ++index) {
						character = str.charAt(index);
	
						// Character is a number
						if (character >= '0' && character <= '9') {
	
							if(counter == 3 || counter == 7){  //insert split key and change the counter
								text.append("-"); 
								counter++;
							}
							text.append(character);
							counter++;
						}
						
						if (counter == 11) {
							break;
						}
					}
					
					// Replace the content with the formatted code
					s.replace(0, str.length(), text.toString()); 
					// Move the selection past an inserted separator
					try {
				    	if (text.charAt(selectionStart - 1) == '-') {
				    		selectionStart++;
				    		selectionEnd++;
				    	}
				    } catch (Exception e) {
				    	
				    }
					// Restore the selection, clamped to the new length
					joinCode.setSelection(Math.min(text.length(), selectionStart),
							Math.min(text.length(), selectionEnd));
					
				}
				// For example "123-456-789" has length 11 and enables the button, while
				// "123-456-78" keeps it disabled.
				joinBtn.setEnabled(joinCode.length() >= minLength);
			}
		}
	};
	
	/**
	 * Applies the same 9/11 length rule as the watcher to text set directly; an empty code leaves
	 * the button state unchanged.
	 */
	private void checkJoinButtonState() {
		String codeStr = joinCode.getText().toString();
		if (codeStr.length() >= 1) {
			int minLen = 9;
			if (codeStr.substring(0, 1).matches("\\d")) {
				// access code
				minLen = 11;
			} else {
				minLen = 9;
			}

			if (codeStr.length() < minLen) {
				joinBtn.setEnabled(false);
			} else {
				joinBtn.setEnabled(true);
			}
		}
	}

	@Override
	public void saveState(Bundle outState) {
		joinCode.saveState(outState);

		outState.putInt("joinButtonState", joinBtn.getVisibility());
		outState.putInt("joinProgressState", joinProgressBar.getVisibility());
		outState.putString("joinErrorMessage", joinCodeError.getText().toString());
		outState.putInt("joinErrorState", joinCodeError.getVisibility());
		
		if (!(getJMActivity().isTablet()) && Config.isAudioOnlyEnabled) {
			outState.putInt("audioCallButtonState", mCallBtn.getVisibility());
			outState.putInt("audioProgressState", mStartProgressBar.getVisibility());
			outState.putInt("audioLoginState", mLoginText.getVisibility());
			outState.putInt("audioLoggingInState", mLoggingInText.getVisibility());
			outState.putInt("audioUserState", mAudioUser.getVisibility());
			outState.putInt("audioNumberState", mAudioPhoneNum.getVisibility());
			
			outState.putString("audioUserValue", mAudioUser.getText().toString());
			outState.putString("audioNumberValue", mAudioPhoneNum.getText().toString());
		}
		
		if ((getJMActivity().isTablet()) && Config.isPresenterEnabled) {
			outState.putInt("presenterlogincover", mFragmentCover.getVisibility());
			outState.putInt("presenterloginbtn", mLogInBtn.getVisibility());
			outState.putInt("presentersignupbtn", mSignUpBtn.getVisibility());
			outState.putInt("presenterlogoutbtn", mLogOutBtn.getVisibility());
			outState.putInt("presentersharebtn", mShareBtn.getVisibility());
		}
	}
		
	/**
	 * Returns null when nothing is registered under TAG or the fragment found is of another type.
	 */
	public static HomeScreenFragment find(JoinMeFragmentActivity parent) {
		Fragment f = JoinMeFragment.find(parent, TAG);
		return (f instanceof HomeScreenFragment) ? (HomeScreenFragment) f : null;
	}
}
