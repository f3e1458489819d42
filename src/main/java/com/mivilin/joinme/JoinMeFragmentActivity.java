/*
 * Hosts the app's single activity and relays between the core library, the background service and
 * the fragments on screen. `onCreate` restores saved state only when the locale is unchanged. It
 * then installs the crash handler and helpers, registers the network and headset receivers, and
 * takes the bar, fragment, back-press, audio-only and analytics handlers from `JoinMeFactory`.
 * Next it copies the certificate store and starts the core before showing the splash screen. Later
 * core callbacks (`opStartSession`, `opUIStateChanged`, `opReset`, `opConnectionError`, chat
 * events) become fragment swaps through the fragment setter. The app state and previous app state,
 * the last viewer state and the last connection failure reason are kept here, and the last two
 * make a repeated report of the same value do nothing. `onPause` and `onResume` flip the core's
 * background mode, and `onDestroy` unbinds the service and asks the core to shut down.
 */
package com.mivilin.joinme;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;

import com.mivilin.joinme.account.Account;
import com.mivilin.joinme.generic.broadcastreceiver.ConnectionChangeReceiver;
import com.mivilin.joinme.broadcastreceiver.HeadsetBroadCastReceiver;
import com.mivilin.joinme.callback.OpStartLoginFlowCallBack;
import com.mivilin.joinme.chromecast.JoinMeChromeCast;
import com.mivilin.joinme.common.ChangeUIOperations;
import com.mivilin.joinme.common.ChatMessage;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.AppStateMachine;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SPeers;
import com.mivilin.joinme.common.SSession;
import com.mivilin.joinme.common.SSessionDesc;
import com.mivilin.joinme.common.SUIState;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.common.enums.ELoginFlow;
import com.mivilin.joinme.common.enums.EViewerState;
import com.mivilin.joinme.common.enums.FPeerCapability;
import com.mivilin.joinme.factory.JoinMeFactory;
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
import com.mivilin.joinme.guardian.GuardianExceptionHandler;
import com.mivilin.joinme.guardian.GuardianInterface;
import com.mivilin.joinme.iface.IAudioOnly;
import com.mivilin.joinme.iface.IBackPressed;
import com.mivilin.joinme.iface.IJoinMeBarButtonPressed;
import com.mivilin.joinme.iface.IJoinMeFragmentSetter;
import com.mivilin.joinme.iface.IJoinMeGoogleAnalytics;
import com.mivilin.joinme.service.JoinMeNotificationType;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.service.JoinMeServiceClient;
import com.mivilin.joinme.service.JoinMeSession;
import com.mivilin.joinme.service.JoinMeSystemBarNotification;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.CLSWebView;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.util.LMICertIterator;
import com.mivilin.joinme.util.LMIConnectivity;
import com.mivilin.joinme.util.LMIDevelopment;
import com.mivilin.joinme.util.LMIDip;
import com.mivilin.joinme.util.LMIException;
import com.mivilin.joinme.util.LMIFormattedText;
import com.mivilin.joinme.util.LMIInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.util.LMIPlatformInfo;
import com.mivilin.joinme.util.LMITracking;
import com.mivilin.voip.VoIPManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class JoinMeFragmentActivity extends FragmentActivity {
	public static final String TAG = "JoinMeFragmentActivity";
	/**
	 * The logger is named by the simple class name, so log lines carry "JoinMeFragmentActivity"
	 * without the package.
	 */
	private static final Logger log = LoggerFactory.getLogger(JoinMeFragmentActivity.class.getSimpleName());

	/**
	 * The activity that the context is or wraps (a view inflated with a themed context gets a
	 * wrapper), or null for any other context.
	 */
	public static JoinMeFragmentActivity from(Context context) {
		// Each pass unwraps one `ContextWrapper` layer. A themed wrapper around this activity
		// takes one step, while an application context stops at once because it is neither the
		// activity nor a wrapper.
		while (!(context instanceof JoinMeFragmentActivity) && context instanceof ContextWrapper)
			context = ((ContextWrapper) context).getBaseContext();
		return context instanceof JoinMeFragmentActivity ? (JoinMeFragmentActivity) context : null;
	}
	
	/**
	 * Stays null while no service connection is open; `startService` creates it once and
	 * `stopService` releases it and sets it back to null.
	 */
	private JoinMeServiceClient serviceClient = null;
	/**
	 * Null means the next `opUIStateChanged` call treats its viewer state as the first one and
	 * never returns early; `opStartSession` resets it to null for that reason.
	 */
	private EViewerState pastViewerState = null;
	private ChangeUIOperations changeUIOperations = null;
	/**
	 * Starts as `NoError`; `opConnectionError` and `handleFailureReason` ignore a reason equal to
	 * the stored one, so the same error is shown only once until the value changes.
	 */
	private EErrorCode connectionFailureReason = EErrorCode.NoError;
	private ConnectionChangeReceiver mConnectionChangeRcv = null;
	private HeadsetBroadCastReceiver mHeadsetBroadCastRcv = null;
	
	private IJoinMeBarButtonPressed mJoinMeBarBtnPressed = null; 
	private IJoinMeFragmentSetter mJoinMeFragmentSetter = null;
	private IBackPressed joinMeBackPressed = null;
	private IAudioOnly mJoinMeAudioOnly = null;
	private IJoinMeGoogleAnalytics mJoinMeGoogleAnalytics = null;
	
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	private String clientLocale = null;
	private JoinMeChromeCast jmChromeCast = null;
	
	private AppState mAppState = null;
	private AppState mPreviousAppState = null;
	
	/**
	 * Bit mask of peer capabilities sent to the core; `addPeerCapabilites` only ORs bits in, and
	 * no shown code clears any.
	 */
	private int mPeerCapabilities = FPeerCapability.Client.getValue() 
			| FPeerCapability.PeerSync.getValue() 
			| FPeerCapability.AnnotationRecv.getValue();
	
	private Account mAccount = new Account();
	private VoIPManager mVoIPManager = null;
	
	/**
	 * True between `onPause` and the next `onResume`, so the core is told about foreground mode
	 * only on a real return from the background.
	 */
	private boolean mBackgroundMode = false;
	/**
	 * Set by `startSessionWithSchemeIntent` to whether the last view intent had a recognised
	 * scheme; other code reads or clears it through the getter and setter.
	 */
	private boolean mStartWithSchemeIntent = false;
	private String mMeetingCode = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before anything else so `mAppState` moves from null to `APPSTATE_INITIALIZING`;
		// `startSessionWithSchemeIntent` uses that state to skip the account update during
		// start-up.
		changeAppState(AppState.APPSTATE_INITIALIZING);
		
		CookieSyncManager.createInstance(getApplicationContext());

		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.editor = preferences.edit();
		
		String currentClientLocale = this.getResources().getConfiguration().locale.toString();
		// The platform locale uses an underscore; it is turned into a hyphenated tag, e.g. "en_US"
		// becomes "en-US", and later `substring(0, 2)` gives "en" for the core.
		this.clientLocale = currentClientLocale.replace("_", "-");
		String lastClientLocale = preferences.getString("clientLocale", "");
		
		// drop the saved state when the locale changed since the last start
		super.onCreate(this.clientLocale.equals(lastClientLocale) ? savedInstanceState : null);

		// The current locale is written right away so the next start compares against it.
		this.editor.putString("clientLocale", this.clientLocale);
		// `commit` writes synchronously, so the stored locale is on disk before the rest of
		// start-up can fail.
		this.editor.commit();
		
		// The layout must be set before the fragment setter runs and before the container getters
		// at the end of the class can find their views.
		setContentView(R.layout.fragment_container);
		
		// Uses the original `savedInstanceState`, not the one possibly dropped for a locale
		// change, so the handler is installed only on a fresh start in release builds.
		if(Config.debugMode == Config.DebugMode.RELEASE && savedInstanceState==null){
			Thread.UncaughtExceptionHandler defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
			// The check keeps a second activity instance from wrapping the guardian handler inside
			// another guardian handler; the new handler receives the previous default so it can
			// chain to it.
			boolean alreadySet = (defaultUncaughtHandler instanceof GuardianExceptionHandler);
			if(!alreadySet){
				Thread.setDefaultUncaughtExceptionHandler(new GuardianExceptionHandler(
						defaultUncaughtHandler));				
			}
		}
		// The cast helper exists only when the config flag is on; `onResume` and `onPause`
		// null-check it for that reason.
		if(Config.isChromeCastEnabled) {
			jmChromeCast = new JoinMeChromeCast(this);
		}
		//init Guardian
		GuardianInterface.initActivity(this);
			
		//init Resource helper class
		Res.initRes(this.getApplicationContext());
			
		// init system bar notification
		JoinMeSystemBarNotification.initActivity(this);
		
		//init Dip helper class
		LMIDip.initDip(this.getApplicationContext());
		
		//init LMIException, in case of crash, can retrieve the last activity in report
		LMIException.initActivity(this);
		
		//init LMITracking
		LMITracking.initTracking(this);
		
		//register ConnectionChangeReceive
		mConnectionChangeRcv = new ConnectionChangeReceiver(getApplicationContext(), AppGlobals.getCommon());
		// Both receivers are registered here and unregistered in `onDestroy`; the two steps must
		// stay paired or the platform reports a leaked or unknown receiver.
		mHeadsetBroadCastRcv = new HeadsetBroadCastReceiver();
		registerReceiver(mConnectionChangeRcv,new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(mHeadsetBroadCastRcv,new IntentFilter(android.content.Intent.ACTION_HEADSET_PLUG));
			
	    // The core's ChangeUIOperations reports to the program's AppController.
	    this.changeUIOperations = new ChangeUIOperations(AppGlobals.getApp(), new AppStateMachine());
		
		//init all joinme fragment setter member.
		JoinMeFactory joinMeFactory = new JoinMeFactory(this);
		// The handlers are fetched before `initCommon` and the splash screen because the
		// delegating methods below call them without null checks.
		mJoinMeBarBtnPressed = joinMeFactory.getJoinMeBarButtonPressed();
		mJoinMeFragmentSetter = joinMeFactory.getJoinMeFragmentSetter(); 
		joinMeBackPressed = joinMeFactory.getBackPressed();
		mJoinMeAudioOnly = joinMeFactory.getAudioOnly();
		mJoinMeGoogleAnalytics = joinMeFactory.getJoinMeGoogleAnalytics();
		//init common
		this.initCommon();
		
		//init VoIP manager
		this.mVoIPManager = new VoIPManager(this);
	
		// show first fragment (SplashScreen)
		this.setSplashScreenFragment();
	}

	/**
	 * Parses the app version, makes sure a copy of the raw certificate resource exists as a file
	 * in the app's files directory, and starts the core with that file path. If copying fails or
	 * the first start returns false, it retries with an iterator over the raw resource instead. If
	 * both starts fail, the method just returns.
	 */
	private void initCommon(){
		/*** init common lib -- start ***/
		
		String ver = this.getVersionString();
		// The full version name is stored before parsing so it is available even if the numeric
		// split below fails.
		Config.setVersionName(ver);
		
		// The version name must have at least three dot-separated integer parts; e.g. "3.4.1"
		// gives major 3, minor 4, revision 1, while the build number is always passed as 0.
		String[] verNumbers = ver.split("\\.");
		
		int verMajor = Integer.parseInt(verNumbers[0]);
		int verMinor = Integer.parseInt(verNumbers[1]);
		int verRevision = Integer.parseInt(verNumbers[2]);
		int verBuildNumber = 0;
		
		//Common_init
		String dbPath = this.getApplicationInfo().dataDir;
		
		// Starts as true and becomes false only when the copy block finishes without an exception,
		// which selects the file-based start below.
		boolean error = true;

		File cacertsDb = null;
		
		try {
			String appDir = this.getApplicationContext().getFilesDir().getAbsolutePath();
			if (!appDir.endsWith("/"))
				appDir += "/";
			
			// The certificate file lives in the private files directory, the same place
			// `openFileOutput` writes to below.
			cacertsDb = new File(appDir + "cacerts.db");
			
			boolean writeCacerts = false;
			
			// An existing file is rewritten when the version stored with it differs from the
			// running one. For example, stored "3.4.0" and current "3.4.1" delete the file so it
			// is copied again.
			if (cacertsDb.exists()) {
				String cacertVersion = this.preferences.getString("versionWhenSslCertsWereWrittenOut", "");
				writeCacerts = !cacertVersion.equals(ver);
				if (writeCacerts)
					cacertsDb.delete();
			}
			
			// Also copies when the file is missing or empty. An earlier copy that threw midway
			// left the stored version unchanged, so the mismatch check above forces a rewrite on
			// the next start.
			if (writeCacerts || !cacertsDb.exists() || cacertsDb.length() <= 0) {
			
				// Mode 0 is `MODE_PRIVATE`, which truncates any existing file, so a leftover
				// partial copy is replaced rather than appended to.
				FileOutputStream fos = this.getApplicationContext().openFileOutput("cacerts.db", 0);
				try {
				InputStream is = this.getBaseContext().getResources().openRawResource(R.raw.cacerts);
				try {

				// Transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[65536];
				int length;
				// `read` returns -1 at end of stream, which ends the loop; a zero-length read
				// writes nothing and reads again.
				do {
					length = is.read(buffer, 0, buffer.length);
					if (length > 0) {
						fos.write(buffer, 0, length);
					}
				} while (length > -1);
				
				} finally {
					// The nested `finally` blocks close the input stream first and the output
					// stream last, even when the copy throws.
					is.close();
				}
				} finally {
				// Close the streams
				fos.close();
				}

				// The version is recorded only after a complete copy, so the next start skips
				// copying only when this version's file was fully written.
				this.editor.putString("versionWhenSslCertsWereWrittenOut", ver);
				this.editor.commit();
			}
			error = false;
		} catch (Exception ex) {
			// Any failure in the copy block is reported here and leaves `error` true, which sends
			// control to the resource-iterator start below.
			LMIException.handleException(TAG, ex);
		}

		if (!error && cacertsDb != null) {
			String cacertdbPath = cacertsDb.getAbsolutePath();
			// First attempt: the core loads certificates from the copied file path; on success the
			// method returns at once.
			if (initCore(verMajor/*verMajor*/,
	    			verMinor/*verMinor*/,
					verBuildNumber/*verBuild*/,
					verRevision /*verRevision*/,
					clientLocale.substring(0, 2)/*clientLocale*/,
					dbPath/*persistenFilePath*/,
					LMIDevelopment.getJmSite()/*site*/,
					changeUIOperations /*UIOperations Implement*/,
					new LMIPlatformInfo(this)/*IPlatformInfo Implement*/, cacertdbPath)) 
				return;
			// A failed file-based start falls through to the iterator-based attempt.
			error = true;
		}
		
		if (error || cacertsDb == null) {
			// Fallback that reads certificates straight from the raw resource, used when the file
			// could not be written or the file-based start returned false.
			LMICertIterator certIter = new LMICertIterator(this, R.raw.cacerts);
			if (initCore(verMajor/*verMajor*/,
	    			verMinor/*verMinor*/,
					verBuildNumber/*verBuild*/,
					verRevision /*verRevision*/,
					clientLocale.substring(0, 2)/*clientLocale*/,
					dbPath/*persistenFilePath*/,
					LMIDevelopment.getJmSite()/*site*/,
					changeUIOperations /*UIOperations Implement*/,
					new LMIPlatformInfo(this)/*IPlatformInfo Implement*/, certIter)) 
				return;
		}
		
		/*** init common lib -- end ***/
	}

	/**
	 * The program's AppController starts the core with its own version, locale, site and
	 * certificates, so the arguments of the old start are not handed on.
	 */
	private boolean initCore(Object... oldArguments) {
		// Result is true exactly when an `AppController` is registered in `AppGlobals`, after its
		// `init` has run.
		AppController app = AppGlobals.getApp();
		if (app != null)
			app.init();
		return app != null;
	}
	
	public void startApp() {
		// The flag is stored as the string "true"; `opReset` reads it back with
		// `Boolean.parseBoolean` to skip the first-time-user screen.
		AppGlobals.getPreferences().saveAppSetting("", "firstTimeUserFlowDone", String.valueOf(true));
		this.setHomeScreenFragment(EErrorCode.NoError);
	}

	/**
	 * Unbinds the service and asks the core to shut down before finishing; `System.exit` then ends
	 * the whole process, not just this activity.
	 */
	public void exitApp() {
		this.stopService();
		AppGlobals.getCommon().opRequestShutdown();

		this.finish();
		System.exit(0);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
	    // `onResume` reads `getIntent()`, so the new intent must replace the old one here for a
	    // link opened while running to be seen.
	    setIntent(intent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The core is told only on a real return from the background, not on every resume.
		if (mBackgroundMode) {
			mBackgroundMode = false;
			AppGlobals.getCommon().opBackgroundMode(mBackgroundMode);
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		
		// A view intent's action is cleared before handling so a later resume with the same intent
		// does not start the link flow again.
		if(Intent.ACTION_VIEW.equals(action)){
			Uri uri = intent.getData();
			intent.setAction(null);
			this.startSessionWithSchemeIntent(uri);
		}else if(bundle != null){
			//if the JoinMeActivity is recreated, the audioonly intent's extra will be clear 
			//so when resume, check the extra at first.
			boolean hasAudioOnlySetting = bundle.getBoolean("audioonlypendingintent",false);
			// The audio-only screen opens only when the pending-intent extra is set and the
			// audio-only handler already holds call-in details.
			if(hasAudioOnlySetting
					&& this.getAudioOnly() != null
					&& this.getAudioOnly().getPSTNInfo() != null)
			{
				//TODO if the Intent has the extra, restore it.
				if(this.getAudioOnly().getPSTNInfo().isUseOwnConferenceLine()){
					Bundle callInsSettingsBundle = new Bundle();
					callInsSettingsBundle.putBoolean("audioonlysendvia", true);
					callInsSettingsBundle.putString("callinuser", getAudioOnly().getAccount().getEmailAddress());
					callInsSettingsBundle.putString("callinaccess", new LMIFormattedText().getFormattedConferenceId(getAudioOnly().getFixedViewerCode()));
					setCallInSettingsFragment(callInsSettingsBundle);
				}else{
					setSendCallInSettingsFragment();
				}
			}
		}
		//if there is chromecast enabled
		if (jmChromeCast != null) {
			jmChromeCast.onResume();
		}
		//remove the extra key. 
		getIntent().removeExtra("audioonlypendingintent");
	}
	
	@Override
	public void onPause() {
		// Background mode is set and sent to the core before the cast helper and `super.onPause`
		// run.
		mBackgroundMode = true;
		AppGlobals.getCommon().opBackgroundMode(mBackgroundMode);
		if (jmChromeCast != null) {
			jmChromeCast.onPause();
		}
		super.onPause();
		// The temporary meeting code setting is cleared to an empty string on every pause.
		AppGlobals.getPreferences().saveAppSetting("", "temporaryMeetingCode", "");
		// With no network and no session in progress the app exits completely instead of staying
		// in the background.
		if (!LMIConnectivity.isNetworkAvailable(this.getApplicationContext()) && !JoinMeService.isSessionInProgress()) {
			this.exitApp();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		if(this.getAudioOnly() != null)
			this.getAudioOnly().cancelNotification();
		
		// Teardown order: unbind the service, disconnect voice, ask the core to shut down, then
		// unregister the receivers from `onCreate`.
		this.stopService();
		AppGlobals.getCommon().opVoIPDisconnect();
		AppGlobals.getCommon().opRequestShutdown();
		unregisterReceiver(mConnectionChangeRcv);
		unregisterReceiver(mHeadsetBroadCastRcv);
		super.onDestroy();
	}
	
	/**
	 * Extracts a meeting code from a link and either ends the running session or asks the core to
	 * refresh account info. The stored code and flag are read later through the getters.
	 */
	private void startSessionWithSchemeIntent(Uri uri){

		boolean isValidUrl = false;

		String joinmeLink = uri.toString();
		log.info("Uri (onResume): " + joinmeLink);
		
		if(joinmeLink.startsWith("https://")){
			// `replace` removes the fixed host prefix where present, then hyphens go; a link
			// ending in "/123-456-789" becomes "123456789".
			String meetingCode = joinmeLink.replace("https://join.me/", "").replaceAll("-", "");
			isValidUrl = true;
			mMeetingCode = meetingCode;
		}else if(joinmeLink.startsWith("joinme://")){
			String meetingCode = joinmeLink.replace("joinme://", "").replaceAll("-", "").replaceAll("/", "");
			isValidUrl = true;
			mMeetingCode = meetingCode;
		}
		
		// For any other scheme the flag becomes false and `mMeetingCode` keeps its old value.
		mStartWithSchemeIntent = isValidUrl;
		
		// A running session is exited first. Otherwise the account refresh is requested only after
		// start-up, so during `APPSTATE_INITIALIZING` only the code and flag are stored.
		if(JoinMeService.getSession().isSessionInProgress()){
			AppGlobals.getCommon().opExitSession();
		}else if(getAppState() != AppState.APPSTATE_INITIALIZING){
			AppGlobals.getCommon().opUpdateAccountInfo(false);
		}

	}
		
	private void startService() {
		// The `instanceof` test works as a null check, so the client is created and connected
		// once; `initActivity` still runs on every call.
		if (!(this.serviceClient instanceof JoinMeServiceClient)) {
			this.serviceClient = new JoinMeServiceClient(this.getApplicationContext());
			this.serviceClient.initConnection();
		} 
		JoinMeService.getSession().initActivity(this);
	}
	
	private void stopService() {
		// Safe to call repeatedly: after the first call the field is null and later calls do
		// nothing.
		if (this.serviceClient instanceof JoinMeServiceClient) {
			this.serviceClient.doneConnection();
			this.serviceClient = null;
		}
	}
	
	private void cleanupSession() {
		JoinMeSession joinMeSession = JoinMeService.getSession();
		// The `instanceof` test guards against a null session.
		if (joinMeSession instanceof JoinMeSession)
			joinMeSession.doneSession();
	}
	
	// Operation
	public void opStartSession(boolean presenter,
			boolean allViewersCanAnnotate, SAccount account, SPeers peers,
			SSession session, SUIState uiState) {
		// The service connection is opened before the session is initialised and filled with the
		// peers and session data from the core.
		this.startService();
		
		JoinMeService.getSession().initSession(presenter);
		JoinMeSession joinMeSession = JoinMeService.getSession();
		joinMeSession.getPeers().updatePeers(peers);
		joinMeSession.updateSession(session);
		joinMeSession.setRecipientInSession(JoinMeService.getSession().getPeers().getPeerAll()); // IM recipient will be all in the beginning
		// Cleared so the initial `uiState` below is handled in full even if it equals the viewer
		// state of a previous session.
		this.pastViewerState = null;
		
		this.opUIStateChanged(uiState);
	}
	
	// FragmentSetter
	public SplashScreenFragment setSplashScreenFragment() {
		// The `set…Fragment` methods delegate to the factory's fragment setter, which does the
		// actual swap and returns the fragment it shows.
		return mJoinMeFragmentSetter.setSplashScreenFragment();
	}

	public FirstTimeUserFragment setFirstTimeUserFragment() {
		return mJoinMeFragmentSetter.setFirstTimeUserFragment();
	}

	public HomeScreenFragment setHomeScreenFragment(EErrorCode failureReason) {
		// Going home always unbinds the service and ends the session object before the home screen
		// is shown.
		this.stopService();
		this.cleanupSession();
		return mJoinMeFragmentSetter.setHomeScreenFragment(failureReason);
	}

	public CLSLoginFragment setCLSLoginFragment(Bundle argument) {
		return mJoinMeFragmentSetter.setCLSLoginFragment(argument);
	}

	public CallInSettingsFragment setCallInSettingsFragment(Bundle argument) {
		return mJoinMeFragmentSetter.setCallInSettingsFragment(argument);
	}

	public AudioOnlyNumbersFragment setAudioOnlyNumbersFragment() {
		return mJoinMeFragmentSetter.setAudioOnlyNumbersFragment();
	}

	public SendCallInSettingsFragment setSendCallInSettingsFragment() {
		return mJoinMeFragmentSetter.setSendCallInSettingsFragment();
	}

	public SubscriptionFragment setSubscriptionFragment(){
		return mJoinMeFragmentSetter.setSubscriptionFragment();
	}
	
	public DisplayScreenFragment setDisplayScreenFragment(){
		return mJoinMeFragmentSetter.setDisplayScreenFragment();
	}
	
	/*** Locked Meeting ***/
	
	private LockedMeetingFragment setLockedMeetingFragment(){
		return mJoinMeFragmentSetter.setLockedMeetingFragment();
	}
	/*** Locked Meeting ***/
	
	/*** Interrupt Screens  ***/

	public InterruptScreenFragment setInterruptScreenFragment(InterruptScreenFragment.InterruptScreen screen){
		return mJoinMeFragmentSetter.setInterruptScreenFragment(screen);
	}	
	
	/*** Interrupt Screens  ***/	
	
	/*** Bar Floating window ***/
	
	public PhoneFragment setPhoneScreenFragment(JoinMeBar joinMeBar , boolean anim) {
		// With no bar given, the phone screen takes the bar from a found display screen, then from
		// an interrupt screen; if neither exists, null is passed on.
		if(!(joinMeBar instanceof JoinMeBar)){
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
			if(displayScreen instanceof DisplayScreenFragment){
				joinMeBar = displayScreen.getJoinMeBar();
			}
		}
		
		if(!(joinMeBar  instanceof JoinMeBar)){
			InterruptScreenFragment interruptScreenFragment = InterruptScreenFragment.find(this);
			if(interruptScreenFragment instanceof InterruptScreenFragment){
				joinMeBar = interruptScreenFragment.getJoinMeBar();
			}
		}
		return mJoinMeFragmentSetter.setPhoneScreenFragment(joinMeBar,anim);

	}

	public ConferenceFragment setConferenceFragment(JoinMeBar joinMeBar, boolean anim) {
		// Unlike the phone screen, this and the following bar-based setters look for a bar only on
		// the display screen.
		if(!(joinMeBar instanceof JoinMeBar)){
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
			if(displayScreen instanceof DisplayScreenFragment){
				joinMeBar = displayScreen.getJoinMeBar();
			}
		}
		return mJoinMeFragmentSetter.setConferenceFragment(joinMeBar,anim);
	}

	public VoIPFragment setVoIPFragment(JoinMeBar joinMeBar, boolean anim) {
		if(!(joinMeBar instanceof JoinMeBar)){
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
			if(displayScreen instanceof DisplayScreenFragment){
				joinMeBar = displayScreen.getJoinMeBar();
			}
		}
		return mJoinMeFragmentSetter.setVoIPFragment(joinMeBar,anim);
	}

	public PhoneNumbersFragment setPhoneNumbersScreenFragment(JoinMeBar joinMeBar) {
		if(!(joinMeBar instanceof JoinMeBar)){
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
			if(displayScreen instanceof DisplayScreenFragment){
				joinMeBar = displayScreen.getJoinMeBar();
			}
		}
		return mJoinMeFragmentSetter.setPhoneNumbersScreenFragment(joinMeBar);
	}

	public ChatFragment setChatFragment(JoinMeBar joinMeBar, InterruptScreenFragment.InterruptScreen interruptScreen, boolean anim) {
		if(!(joinMeBar instanceof JoinMeBar)){
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
			if(displayScreen instanceof DisplayScreenFragment){
				joinMeBar = displayScreen.getJoinMeBar();
			}
		}
		return mJoinMeFragmentSetter.setChatFragment(joinMeBar, interruptScreen,anim);
	}

	public ChatRecipientsFragment setChatRecipientsFragment(JoinMeBar joinMeBar) {
		if(!(joinMeBar instanceof JoinMeBar)){
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
			if(displayScreen instanceof DisplayScreenFragment){
				joinMeBar = displayScreen.getJoinMeBar();
			}
		}
		return mJoinMeFragmentSetter.setChatRecipientsFragment(joinMeBar);
	}

	public PeopleFragment setPeopleFragment(JoinMeBar joinMeBar, boolean anim) {
		if(!(joinMeBar instanceof JoinMeBar)){
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
			if(displayScreen instanceof DisplayScreenFragment){
				joinMeBar = displayScreen.getJoinMeBar();
			}
		}
		return mJoinMeFragmentSetter.setPeopleFragment(joinMeBar, anim);
	}

	/*** Bar Floating window ***/
	
	/*** Sharing  ***/

	public SharingFragment setSharingFragment() {	
		return mJoinMeFragmentSetter.setSharingFragment();
	}
	
	/*** Sharing  ***/
	
	/*** Interface function for other classes and Joinme fragments ***/	
	
	public void onPhonePressed(JoinMeBar joinMeBar){
		// Bar button presses are forwarded to the factory's bar handler, which decides which
		// window to open.
		mJoinMeBarBtnPressed.onPhonePressed(joinMeBar,true);
	}

	public void onChatPressed(JoinMeBar joinMeBar){
		mJoinMeBarBtnPressed.onChatPressed(joinMeBar,true);
	}
	
	public void onPeoplePressed(JoinMeBar joinMeBar){
		mJoinMeBarBtnPressed.onPeoplePressed(joinMeBar,true);
	}
	
	public void onExitPressed(JoinMeBar joinMeBar) {
		mJoinMeBarBtnPressed.onExitPressed(joinMeBar);
	}
	
	/*** Interface function for other classes and Joinme fragments ***/	
	
	/*** Common Functions for CommonUIOperations ***/
	
	public void opUpdatePeers(SPeers peerList, SUIState newUIState){
		// The UI state is applied first, so any fragment switch happens before the session's peer
		// list is replaced.
		this.opUIStateChanged(newUIState);
		JoinMeService.getSession().getPeers().updatePeers(peerList);
	}	
	
	public void opReset(SAccount account, SSessionDesc sessionToStart, EErrorCode failureReason) {
		// Setting the state first makes `getPreviousppState` return the state from before the
		// reset, which the call-in check below depends on; if the state already was
		// `APPSTATE_NO_REMOTE_WINDOW`, the previous state stays as it was.
		this.changeAppState(AppState.APPSTATE_NO_REMOTE_WINDOW);
		
		// Clear cached account info
		this.setAccount(null);
		// Call-in details are cleared along with the account so stale data cannot outlive the
		// reset; the audio-only handler must exist here.
		this.getAudioOnly().setPSTNInfo(null);
		this.setAccount(account);

		// A real failure reason is handled by `handleFailureReason` alone, and no screen is chosen
		// here.
		if (failureReason != EErrorCode.NoError) {
			this.handleFailureReason(failureReason);
		} else {
			failureReason = EErrorCode.NoError; // TODO: uma_session_reset();

			// Screen choice: before the first-time flow is done, the first-time-user screen. On a
			// phone with audio-only enabled, coming from `APPSTATE_CALL_IN` with an account that
			// is not pro, has revoked pro or an expired trial, the subscription screen. Every
			// other case shows home.
			if (Boolean.parseBoolean(AppGlobals.getPreferences().getAppSetting("", "firstTimeUserFlowDone"))) {
				if (!isTablet()) { // Smartphone
	    			if (Config.isAudioOnlyEnabled) {
	    				if (this.getPreviousppState() != AppState.APPSTATE_INITIALIZING) { 
		    				if (this.getPreviousppState() == AppState.APPSTATE_CALL_IN) {
		    					if (account.isRevokedPro() || account.isTrialExpired() || !account.isPro()) {
		    						this.setSubscriptionFragment();
		    						return;
		    					} 
		    				}
	    				}
	    				
	    				this.setHomeScreenFragment(EErrorCode.NoError);
	    				return;
	    			}
				}	
				this.setHomeScreenFragment(EErrorCode.NoError);
			} else
				this.setFirstTimeUserFragment();
		}
	}
	
	/*** Common Functions for CommonUIOperations ***/
	
	public boolean onChatMessageReceived(ChatMessage chatMsg){
		// check if chat button needs anim on display screen
		DisplayScreenFragment pFragment = DisplayScreenFragment.find(this);
		// On a phone the display screen's chat button always animates; on a tablet only when no
		// chat window is visible, since a visible chat already shows the message.
		if(pFragment instanceof DisplayScreenFragment && pFragment.isVisible()){
			if(isTablet()){
				ChatFragment chatFragment = ChatFragment.find(this);
				if(!(chatFragment instanceof ChatFragment) || !chatFragment.isVisible()){
					pFragment.startChatButtonAnim();
				}								
			}else{
				pFragment.startChatButtonAnim();
			}
		}	
		
		//check if chat button needs anim on interrupt scree
		InterruptScreenFragment interruptFragment = InterruptScreenFragment.find(JoinMeFragmentActivity.this);
		// The interrupt screen gets the same button animation rules as the display screen.
		if(interruptFragment instanceof InterruptScreenFragment && interruptFragment.isVisible()){
			if(isTablet()){
				ChatFragment chatFragment = ChatFragment.find(this);
				if(!(chatFragment instanceof ChatFragment) || !chatFragment.isVisible()){
					interruptFragment.startChatButtonAnim();
				}								
			}else{
				interruptFragment.startChatButtonAnim();
			}
		}
		
		// The result is true only when a visible chat window received the message, and on a tablet
		// the subwindow must also be visible; false means it was not shown anywhere.
		boolean ret = true;
		// check if display chat window for message
		if (isTablet()) {
			ChatFragment chatFragment = ChatFragment.find(this);
			if (this.getJMFragmentSetter().isSubwindowVisible()
					&& chatFragment instanceof ChatFragment
					&& chatFragment.isVisible())
				chatFragment.onChatmessageReceived(chatMsg);
			else 
				ret = false;
		} else {
			ChatFragment chatFragment = ChatFragment.find(this);
			if (chatFragment instanceof ChatFragment
					&& chatFragment.isVisible())
				chatFragment.onChatmessageReceived(chatMsg);
			else
				ret = false;
		}

		return ret;
	
	}
	
	public void onChatMessageDelivered(ChatMessage chatMsg){
		// check if chat message sent can display now.
		ChatFragment pFragment = ChatFragment.find(this);
		// A delivery report reaches the chat window only while it is visible; otherwise it is
		// dropped here.
		if(pFragment instanceof ChatFragment && pFragment.isVisible()){
			pFragment.onChatMessageDelivered(chatMsg);
		}
	}
	
	public void onNewPendingNotification() {
		// The next pending notification is shown as an in-app toast only while the app is in the
		// foreground and the display screen is visible.
		if (JoinMeService.isAppInTheForeground()) {
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
			if (displayScreen instanceof DisplayScreenFragment && displayScreen.isVisible())
				displayScreen.showNextFakeToast();
		}
	}
	
	public void changeAppState(AppState state) {
		// A repeat of the current state changes nothing, so `mPreviousAppState` always holds the
		// last state that differed from the current one.
		if (state != mAppState) {
			log.info("AppState: "+state.toString());
			this.mPreviousAppState = mAppState;
			this.mAppState = state;
			if(mPreviousAppState == mAppState){
				//TODO handle the appstate is same as previous
			}
		}
	}
	
	public AppState getAppState() {
		return mAppState;
	}
	
	public AppState getPreviousppState() {
		return mPreviousAppState;
	}

	public void opUIStateChanged(SUIState state){
		EViewerState viewerState = state.ViewerState;
		// Viewer states map to app states by numeric value, and the app state is updated even when
		// the viewer state repeats and the method returns early below.
		final AppState appState = AppState.getByValue(viewerState.getValue());
		this.changeAppState(appState);
		
		// The first call records its state before the switch, so in the `WaitingForPresenter` case
		// the past state then equals the new one and is not `Paused`.
		if(this.pastViewerState==null){
			this.pastViewerState = viewerState;
		}else if(this.pastViewerState == viewerState){
			return;
		}
		
		LockedMeetingFragment lockedFragment;
		HomeScreenFragment homeScreen;
		switch(viewerState){
			case LockedSession:
			setLockedMeetingFragment();
			break;
			case LockedSessionKnocking:
				final LockedMeetingFragment lockedMeetingFragment = LockedMeetingFragment.find(this);
				if(lockedMeetingFragment instanceof LockedMeetingFragment && lockedMeetingFragment.isVisible()){
					lockedMeetingFragment.showKnockingInProgress();
				}
				break;
			case LockedSessionEntryDenied:
				lockedFragment = LockedMeetingFragment.find(this);
				if(lockedFragment instanceof LockedMeetingFragment && lockedFragment.isVisible()){
					lockedFragment.showEntryDeniedView();
					lockedFragment.hideKnockingInProgress();
				}
				break;
			case LockedSessionDoNotDisturb:
				lockedFragment = LockedMeetingFragment.find(this);
				if(lockedFragment instanceof LockedMeetingFragment && lockedFragment.isVisible()){
					lockedFragment.showDoNotDisturbView();
					lockedFragment.hideKnockingInProgress();
				}
				break;
			// The display screen replaces the locked, home or interrupt screen only when one of
			// them is visible; the keyboard from the locked screen's input is hidden first and the
			// session is unpaused.
			case Viewing:
				lockedFragment = LockedMeetingFragment.find(this);
				homeScreen = HomeScreenFragment.find(this);
				final InterruptScreenFragment interruptScreenFragment = InterruptScreenFragment.find(JoinMeFragmentActivity.this);
				if ((lockedFragment != null && lockedFragment.isVisible()) 
						|| (homeScreen != null && homeScreen.isVisible())
						|| (interruptScreenFragment != null && interruptScreenFragment.isVisible())) {
					if(lockedFragment != null && lockedFragment.isVisible()){
						//hide the input according with input text.
						LMIInput.hideInput(this, lockedFragment.getInputField());
					}
					
					JoinMeService.getSession().setPaused(false);
					this.setDisplayScreenFragment();
				}
				// In the background, starting to view is reported through the system-bar
				// notification instead.
				if(!JoinMeService.isAppInTheForeground())
					JoinMeService.getSession().getSystemBarNotification().sessionStarted();
				break;
			case WaitingForPresenter:
				// The waiting screen is skipped only for a `Paused` to `WaitingForPresenter`
				// change during a presenter switch with the presenter still in the session; every
				// other case resets notifications, new messages and chat recipients.
				if(this.pastViewerState != EViewerState.Paused
						|| !JoinMeService.getSession().isPresenterSwitch()
						|| !JoinMeService.getSession().getPeers().isPresenterInSession()){
					showSystemBarOnInterruptScreen();
					this.setInterruptScreenFragment(InterruptScreenFragment.InterruptScreen.WAITING_FOR_PRESENTER); 
					JoinMeService.getSession().resetPendingNotifications();
					JoinMeService.getSession().getMessages().resetNewMessages();
					JoinMeService.getSession().setRecipientInSession(JoinMeService.getSession().getPeers().getPeerAll()); // IM recipient will be all in the beginning
				}
				break;
			case MeetingIsOver:
				// The session is marked over and voice is disconnected after the interrupt screen
				// is shown.
				JoinMeService.getSession().setMeetingIsOver();
				showSystemBarOnInterruptScreen();
				this.setInterruptScreenFragment(InterruptScreenFragment.InterruptScreen.MEETING_IS_OVER);
				AppGlobals.getCommon().opVoIPDisconnect();
				break;
			case Paused:
				// The session is always marked paused, but the paused screen replaces only a
				// visible display, home or locked screen.
				JoinMeService.getSession().setPaused(true);
				final DisplayScreenFragment display = DisplayScreenFragment.find(this);
				homeScreen = HomeScreenFragment.find(this);
				lockedFragment = LockedMeetingFragment.find(this);
				if ((display != null && display.isVisible()) 
						||(homeScreen != null && homeScreen.isVisible())
						||(lockedFragment != null && lockedFragment.isVisible())) {
					showSystemBarOnInterruptScreen();
					this.setInterruptScreenFragment(InterruptScreenFragment.InterruptScreen.SHARING_PAUSED);
				}
				break;
			case NoRemoteWindow:
				this.setSharingFragment();
				break;
			default:
				break;
		}
		//if disconnected of reconnected with presenter , set to false
		JoinMeService.getSession().setPresenterSwitch(false);
		this.pastViewerState = viewerState;		
	}
	
	public EViewerState getPastViewerState() {
		return pastViewerState;
	}

	/**
	 * Stops the bar's auto-hide delay and shows the system bar on a visible display screen, so the
	 * bar stays up while the interrupt screen takes over.
	 */
	private void showSystemBarOnInterruptScreen() {
		DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
		if(displayScreen instanceof DisplayScreenFragment && displayScreen.isVisible()){
			displayScreen.stopJoinMeBarHideDelay();
			displayScreen.showSystemBar();
		}
	}
	
	public void recordingStateChanged(boolean isRecording, boolean withoutAudio) {
		DisplayScreenFragment displayScreen = DisplayScreenFragment.find(this);
		if(displayScreen instanceof DisplayScreenFragment && displayScreen.isVisible()){
			displayScreen.recordingStateChanged(isRecording, withoutAudio);
		}
	}
		
	/**
	 * System chat messages become pending centre notifications rather than chat entries.
	 */
	public void systemChatMessageReceived(String message){
		JoinMeService.getSession().addPendingCenterNotification(message, JoinMeNotificationType.CENTER_SYSTEMCHAT);
	}

	public void showPresenterIsOffline() {
		JoinMeService.getSession().addPendingCenterNotification( Res.getString(R.string.COMMON_NOTIFICATION_RECONNECTING_CLIENT_SITE));
	}
	
	@Override
	public void onBackPressed() {
		// The factory's handler returns true to let the default back behaviour run, which may
		// finish the activity.
		if(joinMeBackPressed.onBackPressed()){
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// During a VoIP session, volume keys adjust the voice-call stream with the system volume
		// UI; the key is still passed to `super` in every case.
		if (Config.isVoIPEnabled && JoinMeService.isSessionInProgress() && JoinMeService.getSession().isVoIPEnabled()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				int change = (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE;
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, change, AudioManager.FLAG_SHOW_UI);
			}
		}
		return super.onKeyDown(keyCode, event);
	    
	}
	
	/**
	 * Throws and catches at once, so the exception reaches `LMIException` reporting without
	 * crashing the app.
	 */
	public void getRuntimeException(){
		try {
			//create runtime exception
			throw new RuntimeException("This is a crash");
		}catch(Exception e){
			LMIException.handleException(TAG, e);
		}
	}
	

	
	public void onFakeToastEndedOn(JoinMeFragment fragment) {
		// Only a visible display screen reacts to the end of a fake toast; any other fragment is
		// just logged.
		if (fragment instanceof DisplayScreenFragment) {
			DisplayScreenFragment displayScreen = (DisplayScreenFragment) fragment;
			if (displayScreen.isVisible())
				displayScreen.onFakeToastEnded();
		} else
			log.info("fake toast ended on " + fragment);
	}
	
	
	public void opConnectionError(EErrorCode failureReason) {
		// The home screen is shown only for a reason different from the stored one; e.g. two
		// `NetworkError` reports in a row switch screens once.
		if (this.connectionFailureReason != failureReason) {
			this.connectionFailureReason = failureReason;
			this.setHomeScreenFragment(failureReason);
		}
	}
	
	/**
	 * Each handled reason is stored first, so a repeat is ignored until the reason changes. Error
	 * dialogs and texts appear only on a visible home screen.
	 */
	public void handleFailureReason(EErrorCode failureReason) {
		if (failureReason == connectionFailureReason)
			return;
		
		HomeScreenFragment homeScreen;
		
		switch (failureReason) {
			case NetworkError:
			case ServiceError:
				this.connectionFailureReason = failureReason;
	            homeScreen = HomeScreenFragment.find(this);
	            if(homeScreen instanceof HomeScreenFragment && homeScreen.isVisible()) 
					homeScreen.showErrorDialog(R.string.COMMON_NETWORK_ERROR_TITLE_IOS, R.string.COMMON_NETWORK_ERROR_MESSAGE_IOS, 5000);
	            break;
			case InvalidCert:
				this.connectionFailureReason = failureReason;
	            homeScreen = HomeScreenFragment.find(this);
	            if(homeScreen instanceof HomeScreenFragment && homeScreen.isVisible()) 
					homeScreen.showErrorDialog(R.string.COMMON_NETWORK_ERROR_TITLE_IOS, R.string.COMMON_CERT_ERROR_MESSAGE_IOS, 5000);
	            break;
			case InvalidTicket:
				this.connectionFailureReason = failureReason;

	            // An empty stored ticket clears the web view cookies and goes home. A stored
	            // ticket sets `APPSTATE_CALL_IN` and restarts the login flow, so a later `opReset`
	            // sees that previous state.
	            String loginTicket = AppGlobals.getPreferences().getSecureAppSetting("", "AutologinTicket");
	            
	            if(loginTicket.equals("")){
	            	CLSWebView.removeAllCookies();	
	            	this.setHomeScreenFragment(EErrorCode.NoError);
	            } else {
	                this.changeAppState(AppState.APPSTATE_CALL_IN);
	            	AppGlobals.getCommon().opStartLoginFlow(ELoginFlow.Login.getValue(), "");
	            }
				break;
			case NoSuchSession:
				this.connectionFailureReason = failureReason;
				this.showErrorText();
				break;
			case VersionTooOld:
				this.connectionFailureReason = failureReason;
				homeScreen = HomeScreenFragment.find(this);
	            if(homeScreen instanceof HomeScreenFragment && homeScreen.isVisible()) 
					homeScreen.showVersionTooOldDialog(R.string.COMMON_VERSION_UPGRADE_TITLE_IOS, R.string.COMMON_VERSION_UPGRADE_MESSAGE_IOS, R.string.COMMON_VERSION_UPGRADE_BUTTON_IOS);
				break;
			case MeetingIsFull:
				this.connectionFailureReason = failureReason;
				this.showErrorText();
				break;
			default:
				this.connectionFailureReason = failureReason;
				break;
		}
	}
	
	public EErrorCode getConnectionFailureReason() {
		return connectionFailureReason;
	}

	private void showErrorText(){
		HomeScreenFragment homeScreen = HomeScreenFragment.find(this);
        if (homeScreen instanceof HomeScreenFragment && homeScreen.isVisible()) 
			homeScreen.showErrorText();
	}
	
    /**
     * Lets callers overwrite the stored reason, e.g. set `NoError` so the same error is handled
     * again on its next report.
     */
    public void setFailureReason(EErrorCode failureReason) {
        this.connectionFailureReason = failureReason;
    }

	public boolean isTablet() {
		// The value comes from a boolean resource, so the platform picks it per device
		// configuration through resource qualifiers.
		return Res.getBoolean(R.bool.tablet);
	}
	
	public boolean isXLargeTablet() {
		// True only when the configuration-selected `res` string is exactly "sw720".
		final boolean is720 = Res.getString(R.string.res).contentEquals("sw720");
		return is720;
	}
	
	public IJoinMeBarButtonPressed getJMBarButtonPressed() {
		return mJoinMeBarBtnPressed;
	}
	
	public IJoinMeGoogleAnalytics getJMGoogleAnalytics() {
		return mJoinMeGoogleAnalytics;
	}
	
	public IJoinMeFragmentSetter getJMFragmentSetter() {
		return mJoinMeFragmentSetter;
	}
	
	public IAudioOnly getAudioOnly() {
		return mJoinMeAudioOnly;
	}
	
	public LinearLayout getSubwindowContainer() {
		// The containers come from the layout set in `onCreate` and are null before
		// `setContentView` runs.
		return (LinearLayout) findViewById(R.id.subwindow_container);
	}
	
	public LinearLayout getCLSContainer() {
		return (LinearLayout) findViewById(R.id.cls_container);
	}
	
	public LinearLayout getReconnectContainer() {
		return (LinearLayout) findViewById(R.id.reconnecting_container);
	}
	
    /**
     * Returns the package's version name, or an empty string when the lookup throws.
     */
    private String getVersionString() {
        String versionString = "";
        String sPackageName = this.getApplicationContext().getPackageName();
        PackageManager pm = this.getApplicationContext().getPackageManager();

        try {
            PackageInfo pInfo = pm.getPackageInfo(sPackageName, 0);
            versionString = pInfo.versionName;
        } catch (Exception ex) {
            LMIException.handleException(TAG, ex);
        }
        
        return versionString;
    }

	public VoIPManager getVoIPManager() {
		return this.mVoIPManager;
	}

	public void startSession(final boolean setPersonalUrl) {
		// The Host bit is added and sent to the core before the start request. A personal URL is
		// requested only when the caller asks and the account allows it.
		this.addPeerCapabilites(FPeerCapability.Host);
		AppGlobals.getCommon().opStartSession(setPersonalUrl && getAccount().showPersonalURLOption(), false, false);
	}
	
	public void addPeerCapabilites(final FPeerCapability peerCapability) {
		// OR-ing is idempotent, so adding the same capability twice leaves the mask unchanged but
		// still resends it.
		mPeerCapabilities = mPeerCapabilities | peerCapability.getValue();
		AppGlobals.getCommon().opSetCapabilities(mPeerCapabilities);
	}
	
	public SAccount getAccount() {
		// The shown account is held by `mAccount`; `opReset` clears it and sets the new one
		// through `setAccount`.
		return mAccount.getAccount();
	}
	
	public void setAccount(final SAccount account) {
		mAccount.setAccount(account);
	}
	
	public String getMeetingCode() {
		return mMeetingCode;
	}

	public void setMeetingCode(String meetingCode) {
		mMeetingCode = meetingCode;
	}

	public boolean isStartWithSchemeIntent() {
		return mStartWithSchemeIntent;
	}

	public void setStartWithSchemeIntent(boolean isStartWithSchemeIntent) {
		mStartWithSchemeIntent = isStartWithSchemeIntent;
	}
}
