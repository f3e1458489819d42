/*
 * Hosts the app's main screen and turns app-wide session state into screen changes. UiStateHandler
 * and ReconnectDialogHandler listen for local broadcasts from AppGlobals and push updates to
 * uiView, a MeetingView that stays a no-op placeholder until a FragmentNavigatorImpl is built on
 * the root view. The lifecycle sets the order: onCreate adds the headless fragments and handles
 * the launch intent, onStart/onResume build the navigator, onResumeFragments registers the
 * handlers and hands uiView to the event dispatcher and dialog manager, and
 * onPause/onSaveInstanceState undo that. Profile, call and media actions go through themeActions,
 * which ensurePermissionFragment sets either to a PermissionFragment or to the built-in
 * themeCallback.
 */
package com.mivilin.joinme;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.SessionState;
import com.mivilin.joinme.application.SessionType;
import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.customtab.CustomTabController;
import com.mivilin.joinme.dialog.DialogManager;
import com.mivilin.joinme.home.WebLoginManager;
import com.mivilin.joinme.meetings.PhoneNumbersListener;
import com.mivilin.joinme.onboarding.OnboardingActivity;
import com.mivilin.joinme.onboarding.OnboardingKeys;
import com.mivilin.joinme.preonboarding.PreOnboardingActivity;
import com.mivilin.joinme.presenter.PresenterCallbacks;
import com.mivilin.joinme.presenter.PresenterFragment2;
import com.mivilin.joinme.profile.ImagePickerFragment;
import com.mivilin.joinme.profile.ProfileCallback;
import com.mivilin.joinme.startup.StartupActivity;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.IntentUtils2;
import com.mivilin.joinme.util.NetworkUtils;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.util.logging.UserErrorReportException;

import java.util.ArrayList;
import java.util.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JoinMeActivity extends AppCompatActivity implements
        PermissionResultListener, ProfileCallback, CustomTabController.ConnectionListener {

    /**
     * Shared instance of the empty Companion holder. Nothing in this class reads it.
     */
    public static final Companion Companion = new Companion();
    private static final Logger logger = LoggerFactory.getLogger(JoinMeActivity.class);

    /**
     * Set in onCreate only when AppGlobals reports a running AppController. Almost every method
     * dereferences it, so the activity must never proceed past onCreate without it.
     */
    private AppController app;
    /**
     * Last UI state the handler acted on. It is restored from the saved bundle, so a recreated
     * activity compares new state against what was shown before recreation.
     */
    private UiState uiState;
    private UiStateHandler uiStateHandler;
    private ReconnectDialogHandler reconnectDialogHandler;
    private CustomTabController customTabHelper;
    /**
     * Starts as the NoOpMainView instance. initUiView swaps it for a FragmentNavigatorImpl, and
     * onStop and onSaveInstanceState swap it back, so updates arriving outside the visible window
     * do not reach the fragment navigator.
     */
    private MeetingView uiView = NoOpMainView.INSTANCE;
    /**
     * Starts as NoOpThemeObserver. ensurePermissionFragment checks for that placeholder, so it
     * replaces the value at most once per activity instance.
     */
    private SharingController themeActions = NoOpThemeObserver.INSTANCE;

    @SuppressLint("ParcelCreator")
    private static final class UiState implements Parcelable {
        private SessionType appState;
        private SessionState viewerState;
        private WebLoginManager.LoginState loginState;

        public static final Parcelable.Creator<UiState> CREATOR =
                new Parcelable.Creator<UiState>() {
            @Override
            public final UiState createFromParcel(Parcel parcel) {
                // Values are read back in the exact order writeToParcel wrote them. Enum.valueOf
                // throws IllegalArgumentException if a stored name no longer exists in the enum.
                SessionType sessionType = SessionType.valueOf(parcel.readString());
                SessionState sessionState = SessionState.valueOf(parcel.readString());
                // Reads the presence flag first. Only a 1 is followed by a login state name, so a
                // 0 restores a null login state.
                WebLoginManager.LoginState loginState = parcel.readInt() == 0
                        ? null
                        : WebLoginManager.LoginState.valueOf(parcel.readString());
                return new UiState(sessionType, sessionState, loginState);
            }

            @Override
            public final UiState[] newArray(int size) {
                return new UiState[size];
            }
        };

        public UiState(SessionType appState, SessionState viewerState, WebLoginManager.LoginState loginState) {
            this.appState = appState;
            this.viewerState = viewerState;
            this.loginState = loginState;
        }

        public final SessionType getAppState() {
            return this.appState;
        }

        public final WebLoginManager.LoginState getLoginState() {
            return this.loginState;
        }

        public final SessionState getViewerState() {
            return this.viewerState;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("UiState");
            sb.append(" {");
            sb.append("appState=");
            sb.append(this.appState);
            sb.append(", viewerState=");
            sb.append(this.viewerState);
            sb.append(", loginState=");
            sb.append(this.loginState);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Calls name() on both values, so appState and viewerState must be non-null when the
            // state is saved. Only loginState may be null.
            out.writeString(this.appState.name());
            out.writeString(this.viewerState.name());
            // A leading 0 marks a missing login state
            if (this.loginState == null) {
                out.writeInt(0);
                return;
            }
            out.writeInt(1);
            out.writeString(this.loginState.name());
        }
    }

    /**
     * Rebuilds a UiState from the AppController whenever one of the app, viewer or login state
     * broadcasts arrives, then decides which screen change the difference calls for.
     */
    private final class UiStateHandler {
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        };

        /**
         * Two paths. If a previous state exists with the same session type, only sub-state changes
         * are handled. Otherwise, on the first update or when the session type changed, the
         * matching top-level screen is shown. Example: last NO_SESSION, new VIEWER_SESSION leads
         * to showViewer. Last and new both VIEWER_SESSION with viewer state going from PAUSED to
         * VIEWING posts SCREENSHARE_STARTED_VIEWER and stops there.
         */
        private final void update() {
            logger.info("UIStateHandler.update");
            UiState lastState = uiState;
            SessionType appState = app.getAppState2();
            SessionState viewerState = app.getViewerState2();
            // The login manager may be absent, in which case the snapshot records a null login
            // state.
            WebLoginManager loginManager = app.getLoginSession();
            UiState newState = new UiState(
                    appState,
                    viewerState,
                    loginManager != null ? loginManager.getState() : null
            );
            logger.debug("UIStateHandler.update " + uiState + "->" + newState);
            // Because lastState may have been restored from the saved bundle, a recreated activity
            // in the same session type skips the top-level navigation below.
            if (lastState != null && newState.getAppState() == lastState.getAppState()) {
                if (newState.getAppState() == SessionType.VIEWER_SESSION
                        && newState.getViewerState() != lastState.getViewerState()) {
                    // The viewer event is posted only when no fragment tagged "ViewerFragment" is
                    // attached. Either way the new state is stored, and this path returns before
                    // the onboarding check.
                    if (!FragmentUtils.hasFragment(getSupportFragmentManager(), "ViewerFragment")) {
                        this.notifyViewerState(newState.getViewerState());
                    }
                    uiState = newState;
                    return;
                }
                if (newState.getAppState() == SessionType.NO_SESSION
                        && newState.getLoginState() != lastState.getLoginState()) {
                    // If the login state went away, the view goes back to home. The
                    // login web view opens only for SHOW_LOGIN_WEBVIEW and only while a login
                    // manager exists.
                    if (newState.getLoginState() == null) {
                        uiView.showHome();
                    } else {
                        // The manager is fetched again here because the web view needs its login
                        // URL and result path, not just the state.
                        WebLoginManager loginMngr = app.getLoginSession();
                        if (newState.getLoginState() == WebLoginManager.LoginState.SHOW_LOGIN_WEBVIEW
                                && loginMngr != null) {
                            uiView.showLogin(loginMngr.getLoginUrl(), loginMngr.getResultPath());
                        }
                    }
                    uiState = newState;
                }
                // Reached for every same-type update other than the viewer change above, including
                // the NO_SESSION login change, so each of them also runs the onboarding check.
                uiState = newState;
                this.maybeShowOnboarding();
                return;
            }
            // Session types not listed here only update the stored state.
            switch (newState.getAppState()) {
                case NO_SESSION:
                    uiView.showHome();
                    break;
                case VIEWER_SESSION:
                    uiView.showViewer();
                    break;
                case PRESENTER_SESSION:
                    uiView.showPresenter();
                    break;
                default:
                    break;
            }
            uiState = newState;
        }

        /**
         * Starts onboarding only in NO_SESSION with a signed-in account and a stored onboarding
         * state equal to the seen-signup key. The state is set to the done key before the activity
         * starts, so later updates do not launch it again.
         */
        private final void maybeShowOnboarding() {
            UiState state = uiState;
            if ((state != null ? state.getAppState() : null) == SessionType.NO_SESSION) {
                if (app.getAccount() != null) {
                    OnboardingKeys onboardingKeys = OnboardingKeys.INSTANCE;
                    String seenSignupKey = onboardingKeys.getSeenSignupKey();
                    if (Objects.equals(seenSignupKey, app.getPreferences().getOnboardingState())) {
                        app.getPreferences().setOnboardingState(onboardingKeys.getDoneKey());
                        startActivity(new Intent(JoinMeActivity.this, OnboardingActivity.class));
                    }
                }
            }
        }

        private final void notifyViewerState(SessionState viewerState) {
            // Maps the viewer states this class acts on to app events. Any other viewer state
            // posts nothing.
            switch (viewerState) {
                case VIEWING:
                    app.getNotifications().post(new AppEvent(AppEvent.AppEventType.SCREENSHARE_STARTED_VIEWER));
                    break;
                case PAUSED:
                    app.getNotifications().post(new AppEvent(AppEvent.AppEventType.SCREENSHARE_PAUSED_VIEWER));
                    break;
                case MEETING_IS_OVER:
                    app.getNotifications().post(new AppEvent(AppEvent.AppEventType.MEETING_IS_OVER));
                    break;
                default:
                    break;
            }
        }

        /**
         * The receiver is registered before the first update, so the current state is applied
         * right away and any change after that reaches the receiver.
         */
        public final void register() {
            logger.debug("UIStateHandler.start");
            AppGlobals.getBroadcastManager().registerReceiver(receiver, ReceiverHelper.createFilter(
                    "appStateChanged",
                    "viewerStateChanged",
                    "loginStateChanged"
            ));
            update();
        }

        /**
         * Must pair with register. releaseHandlers calls it and then drops the handler.
         */
        public final void unregister() {
            AppGlobals.getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    /**
     * Installed on the event dispatcher while resumed. The snackbar's chat action opens chat
     * directly, with analytics labelled by whether the current theme is PRESENTER.
     */
    private final class ChatSnackbarAction implements NotificationListener {
        @Override
        public void onSnackbarAction() {
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_BOTTOM_NOTIFICATION_CLICK_CHAT);
            Theme currentTheme = ThemeUtils.getCurrentTheme();
            AppGlobals.getAnalytics().logEvent(
                    currentTheme == Theme.PRESENTER ? "presenter" : "viewer",
                    "snackbar_show_chat"
            );
            uiView.showChat(currentTheme);
        }
    }

    /**
     * Keeps the reconnect indicator in sync with session reconnect status and the session type.
     */
    private final class ReconnectDialogHandler {
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateDialog();
            }
        };

        /**
         * The indicator shows only when a session exists, is reconnecting, and the app is not in
         * NO_SESSION. Example: reconnecting but NO_SESSION gives false, and no session at all
         * gives false.
         */
        private final void updateDialog() {
            MeetingSession session = app.getSession2();
            boolean isReconnectPending = session != null && session.isReconnecting();
            MeetingView view = uiView;
            // The dialog is shown only while reconnecting inside a session
            boolean showDialog = true;
            if (isReconnectPending) {
                if (app.getAppState2() == SessionType.NO_SESSION) {
                    showDialog = false;
                }
            } else {
                showDialog = false;
            }
            Theme currentTheme = ThemeUtils.getCurrentTheme();
            view.updateReconnecting(showDialog, currentTheme);
        }

        /**
         * Listens to appStateChanged as well, because the session type is part of the decision. It
         * updates once right away to set the starting value.
         */
        public final void register() {
            AppGlobals.getBroadcastManager().registerReceiver(receiver, ReceiverHelper.createFilter(
                    "reconnectingChanged",
                    "sessionInProgressChanged",
                    "appStateChanged"
            ));
            updateDialog();
        }

        public final void unregister() {
            AppGlobals.getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    public JoinMeActivity() {
        super();
    }

    /**
     * Does nothing when a navigator is already installed, so calling it from onCreate, onStart and
     * onResume builds at most one per visible period. It needs the content view set, because it
     * looks up R.id.root.
     */
    private final void initUiView() {
        if (!(uiView instanceof FragmentNavigatorImpl)) {
            View rootView = findViewById(R.id.root);
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            uiView = new FragmentNavigatorImpl(rootView, fragmentManager);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        this.initUiView();
        // The custom tab helper is created in onCreate, which runs before onStart whenever the
        // activity did not finish there.
        this.getCustomTabHelper().bind(this);
    }

    @Override
    public void onStop() {
        uiView = NoOpMainView.INSTANCE;
        // The null check covers an activity that finished in onCreate before the helper was
        // created.
        if (customTabHelper != null) {
            this.getCustomTabHelper().unbind(this);
        }

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Dropping the navigator and the handlers here means broadcasts arriving after state is
        // saved go nowhere until onResumeFragments registers fresh handlers.
        uiView = NoOpMainView.INSTANCE;
        releaseHandlers();
        super.onSaveInstanceState(outState);
        outState.putParcelable("UI_STATE", uiState);
    }

    /**
     * The find methods look fragments up by tag and cast. A fragment stored under one of these
     * tags with a different type would throw ClassCastException.
     */
    private final AudioOnlyFragment findAudioOnlyFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return (AudioOnlyFragment) FragmentUtils.findFragment(fragmentManager, "AudioOnlyFragment");
    }

    private final PresenterFragment2 findPresenterFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return (PresenterFragment2) FragmentUtils.findFragment(fragmentManager, "PRESENTER_PREMISSION_FLOW");
    }

    private final ImagePickerFragment findProfileFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return (ImagePickerFragment) FragmentUtils.findFragment(fragmentManager, "ProfileFunctionsFragment");
    }

    /**
     * The ensure methods add a fragment only if its tag is not already present. Fragments restored
     * by the FragmentManager after recreation are therefore reused, not duplicated.
     */
    private final void ensureAudioOnlyFragment() {
        boolean exists = this.findAudioOnlyFragment() != null;
        if (!exists) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentUtils.addFragment(fragmentManager, CallInfoFragment.newInstance(), "AudioOnlyFragment");
        }
    }

    private final void ensurePresenterFragment() {
        boolean exists = this.findPresenterFragment() != null;
        if (!exists) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentUtils.addFragment(fragmentManager, PresenterFragment2.newInstance(), "PRESENTER_PREMISSION_FLOW");
        }
    }

    /**
     * On Marshmallow and later, actions go through the PermissionFragment (found or added by tag),
     * which is given themeCallback as its actions. Earlier versions use themeCallback directly.
     * Either way themeActions is replaced, so this runs once per instance.
     */
    private final void ensurePermissionFragment() {
        SharingController actions;
        if (themeActions instanceof NoOpThemeObserver) {
            if (DeviceUtils.isMarshmallowOrLater()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                PermissionFragment permissionFragment = (PermissionFragment) FragmentUtils.findFragment(fragmentManager, "PermissionGetterFragment");
                actions = permissionFragment;
                if (actions == null) {
                    fragmentManager = getSupportFragmentManager();
                    Fragment added = FragmentUtils.addFragment(fragmentManager, PermissionFragment.newInstance(), "PermissionGetterFragment");
                    permissionFragment = (PermissionFragment) added;
                    actions = permissionFragment;
                }

                // The fragment always receives themeCallback, whether it was found or newly added.
                permissionFragment.setActions(themeCallback);
            } else {
                actions = themeCallback;
            }

            themeActions = actions;
        }

    }

    private final void ensureProfileFragment() {
        boolean exists = this.findProfileFragment() != null;
        if (!exists) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentUtils.addFragment(fragmentManager, ImagePickerFragment.Companion.newInstance(), "ProfileFunctionsFragment");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.debug("onCreate");
        AppController appController = AppGlobals.getApp();
        if (appController != null && appController.isRunning()) {
            this.app = appController;
            super.onCreate(savedInstanceState);
            // Restores the last UI state so the handler's first update compares against it rather
            // than against null.
            if (savedInstanceState != null) {
                this.uiState = savedInstanceState.getParcelable("UI_STATE");
            }

            this.setContentView(R.layout.activity_container);
            // The presenter fragment is added only when a screen share object exists. The other
            // headless fragments are always ensured.
            if (appController.getScreenShare() != null) {
                this.ensurePresenterFragment();
            }

            this.ensureAudioOnlyFragment();
            this.ensurePermissionFragment();
            this.ensureProfileFragment();
            this.initUiView();
            // Runs the queued adds now, so later find-by-tag lookups in this start-up path see the
            // fragments.
            getSupportFragmentManager().executePendingTransactions();
            // This is a JVM-wide system property read by Joda-Time when its zone provider is first
            // set up, so it affects the whole process.
            System.setProperty("org.joda.time.DateTimeZone.Provider", "com.mivilin.joinme.util.FastDateTimeZoneProvider");
            // Sends the launch intent through the same path as later intents, which marks it
            // PROCESSED after handling.
            this.onNewIntent(getIntent());
            // Activity-scoped listeners, so the Tasks API detaches them when the activity stops.
            // The saved bundle is passed to the success handler so analytics can tell first launch
            // from recreation.
            FirebaseDynamicLinks.getInstance().getDynamicLink(this.getIntent())
                    .addOnSuccessListener(this, data -> onInvitationResult(savedInstanceState, data))
                    .addOnFailureListener(this, e -> onDynamicLinkFailure(e));
            // Created after the launch intent is handled and before onStart binds it.
            this.customTabHelper = new CustomTabController();
            this.getCustomTabHelper().setListener(this);
            return;
        }

        logger.warn("JoinMeActivity started without the App instance being ready! Restarting StartupActivity!");
        super.onCreate(null);
        Intent startupIntent = new Intent(this, StartupActivity.class);
        startupIntent.putExtras(this.getIntent());
        this.startActivity(startupIntent);
        this.finish();
    }

    /**
     * Acts only on VIEW or MAIN actions. Each of the four notification-source extras logs its own
     * analytics independently, so an intent with several flags set logs several events.
     */
    private final void processLaunchIntent(Intent intent) {
        logger.debug("processIntent " + intent.getData());
        if ("android.intent.action.VIEW".equals(intent.getAction()) || "android.intent.action.MAIN".equals(intent.getAction())) {
            // Reads the activity's current intent rather than the parameter. Both callers set that
            // intent first, so they are the same object here.
            app.getDeeplinkHandler().setDeepLinkUri(this.getIntent().getData());
            boolean launchFromNotifViewerPingNotif = intent.getBooleanExtra("trackLaunchFromViewerPingNotif", false);
            boolean launchFromNotifViewerPingNotifAudioOnly = intent.getBooleanExtra("trackLaunchFromViewerPingNotifAudioOnly", false);
            boolean launchFromOngoingMeetingNotifTakeover = intent.getBooleanExtra("trackLaunchFromOngoingMeetingNotifTakeover", false);
            boolean launchFromOngoingMeetingNotifJoin = intent.getBooleanExtra("trackLaunchFromOngoingMeetingNotifJoin", false);

            if (launchFromNotifViewerPingNotif) {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_VIEWER_PING_NOTIFICATION_VIEW_CLICKED);
                AppGlobals.getAnalytics().logEventWithDetail("viewer_ping", "viewer_ping_start_purl", "from_notification");
            }

            if (launchFromNotifViewerPingNotifAudioOnly) {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_VIEWER_PING_NOTIFICATION_AUDIO_ONLY);
                AppGlobals.getAnalytics().logEventWithDetail("viewer_ping", "viewer_ping_audio_only", "from_notification");
            }

            if (launchFromOngoingMeetingNotifTakeover) {
                AppGlobals.getAnalytics().logEventWithDetail("ongoing_meeting", "ongoing_meeting_takeover", "from_notification");
            }

            if (launchFromOngoingMeetingNotifJoin) {
                AppGlobals.getAnalytics().logEventWithDetail("ongoing_meeting", "ongoing_meeting_join", "from_notification");
            }
        }
    }

    /**
     * Unregisters and clears both handlers. It can be called repeatedly (from onPause and
     * onSaveInstanceState) because of the null checks.
     */
    private final void releaseHandlers() {
        if (uiStateHandler != null) {
            uiStateHandler.unregister();
        }
        uiStateHandler = null;
        if (reconnectDialogHandler != null) {
            reconnectDialogHandler.unregister();
        }
        reconnectDialogHandler = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent, which processLaunchIntent relies on for the
        // deep link URI.
        setIntent(intent);
        if (intent != null) {
            processIntentOnce(intent);
        }
    }

    private final void processIntentOnce(Intent intent) {
        logger.debug("processIntentOnce " + intent);
        // The PROCESSED extra is written back onto the intent, so a second delivery of the same
        // Intent object is logged and skipped.
        if (!intent.getBooleanExtra("PROCESSED", false)) {
            processLaunchIntent(intent);
            intent.putExtra("PROCESSED", true);
            setIntent(intent);
        } else logger.info("processIntentOnce: already processed");
    }

    @TargetApi(21)
    private final void updateTaskDescription(Context context, int color) {
        int labelRes = context.getApplicationInfo().labelRes;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        setTaskDescription(new ActivityManager.TaskDescription(context.getString(labelRes), icon, color));
        icon.recycle();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        logger.info("onResumeFragments");
        uiStateHandler = new UiStateHandler();
        if (uiStateHandler != null) {
            uiStateHandler.register();
        }
        reconnectDialogHandler = new ReconnectDialogHandler();
        if (reconnectDialogHandler != null) {
            reconnectDialogHandler.register();
        }
        // Each global may be null. Each registration is skipped individually rather than aborting
        // the rest.
        EventDispatcher eventDispatcher = AppGlobals.getAppState();
        if (eventDispatcher != null) {
            eventDispatcher.setMeetingView(uiView);
        }

        eventDispatcher = AppGlobals.getAppState();
        if (eventDispatcher != null) {
            eventDispatcher.setNotificationListener(new JoinMeActivity.ChatSnackbarAction());
        }

        DialogManager dialogManager = AppGlobals.getDialogManager();
        if (dialogManager != null) {
            dialogManager.setDialogHost(uiView);
        }
    }

    @Override
    public void onResume() {
        logger.debug("onResume");
        super.onResume();
        this.initUiView();
        // Sets this activity as the custom tab host only while resumed. onPause clears it.
        this.app.getCustomTabs().setHost(this);
        this.getWindow().getDecorView().setSystemUiVisibility(1280);
    }

    @Override
    public void onPause() {
        logger.debug("onPause");
        // Mirrors onResumeFragments in reverse. The meeting view, notification listener and dialog
        // host are cleared before the handlers are released.
        EventDispatcher eventDispatcher = AppGlobals.getAppState();
        if (eventDispatcher != null) {
            eventDispatcher.setMeetingView(null);
        }

        eventDispatcher = AppGlobals.getAppState();
        if (eventDispatcher != null) {
            eventDispatcher.setNotificationListener(null);
        }

        DialogManager dialogManager = AppGlobals.getDialogManager();
        if (dialogManager != null) {
            dialogManager.setDialogHost(null);
        }

        this.app.getCustomTabs().setHost(null);
        this.releaseHandlers();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (customTabHelper != null) {
            this.getCustomTabHelper().setListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The navigator gets first refusal. The default back handling runs only when it reports
        // that it did not consume the press.
        if (!uiView.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);

        // An exception thrown while the result is dispatched is logged and recorded as a non-fatal
        // in Crashlytics, so it does not crash the activity.
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            logger.error("onActivityResult", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @TargetApi(21)
    public final void applyStatusBarTheme(Theme theme) {
        // On Lollipop and later the status bar takes the theme's colorPrimaryDark and the task
        // entry takes colorPrimary. Older versions only drop translucency.
        if (DeviceUtils.isLollipopOrLater()) {
            Context themedContext = ThemeUtils.getLightThemedContext(this, theme);
            Window window = getWindow();
            // 67108864 is FLAG_TRANSLUCENT_STATUS, Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(ThemeUtils.getColorFromAttr(themedContext, R.attr.colorPrimaryDark));
            updateTaskDescription(themedContext, ThemeUtils.getColorFromAttr(themedContext, R.attr.colorPrimary));
        } else {
            getWindow().clearFlags(67108864);
        }
    }

    @TargetApi(21)
    public final void setTransparentStatusBar() {
        // The counterpart of applyStatusBarTheme: a transparent bar color and the BASE theme's
        // primary color for the task entry. On older versions translucency is switched on instead
        // of off.
        if (DeviceUtils.isLollipopOrLater()) {
            Window window = getWindow();
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent_status_bar));
            Context themedContext = ThemeUtils.getLightThemedContext(this, Theme.BASE);
            updateTaskDescription(this, ThemeUtils.getColorFromAttr(themedContext, R.attr.colorPrimary));
        } else {
            getWindow().addFlags(67108864);
        }
    }

    /**
     * connectVoIP, startCall, showCameraOptions, showBackground and showProfileOptions delegate to
     * themeActions methods under different names. With themeCallback, the mapping is: updateTheme
     * connects VoIP, setNamedTheme dials, restoreTheme enables VoIP auto-connect, pauseTheme does
     * nothing, and showWithTheme enables video auto-connect.
     */
    public final void connectVoIP(Theme theme) {
        logger.info("connectVoIP");
        themeActions.updateTheme(theme);
    }

    public final void startCall(String callString, Theme theme) {
        logger.info("startCall");
        themeActions.setNamedTheme(callString, theme);
    }

    public final void showCameraOptions(Theme theme) {
        themeActions.restoreTheme(theme);
    }

    /**
     * Audio actions reach the headless fragment tagged "AudioOnlyFragment". If it is absent they
     * are silently dropped.
     */
    public final void startAudioConference() {
        logger.info("startAudioConference");
        AudioOnlyFragment audioOnlyFragment = findAudioOnlyFragment();
        if (audioOnlyFragment != null) {
            audioOnlyFragment.startAudioConference();
        }
    }

    public final void sendAudioOnlyInvitation() {
        logger.info("sendAudioOnlyInvitation");
        AudioOnlyFragment audioOnlyFragment = findAudioOnlyFragment();
        if (audioOnlyFragment != null) {
            audioOnlyFragment.sendAudioOnlyInvitation();
        }
    }

    public final void showLiteFeatureWarning() {
        uiView.showLiteFeatureWarning();
    }

    public final void showProfile() {
        uiView.showProfile();
    }

    public final void showReportProblem() {
        uiView.showReportProblem();
    }

    /**
     * Nothing happens without a session. A session with chat disabled gets a FEATURE_NOT_ENABLED
     * event instead of the screen.
     */
    public final void showChat(Theme theme) {
        logger.info("showChat");
        MeetingSession session = app.getSession2();
        if (session == null) {
            return;
        }

        if (!session.isChatEnabled()) {
            app.getNotifications().post(new AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED));
        } else {
            uiView.showChat(theme);
        }

    }

    public final void showPstnLineNumbers() {
        logger.info("showPstnLineNumbers");
        uiView.showPstnLineNumbers();
    }

    public final void showPstnNumbers(Theme theme) {
        logger.info("showPstnNumbers");
        // The list shows the meeting's line, or outside a meeting the account's.
        MeetingSession session = app.getSession2();
        // The conference state must be set before the screen opens, so the list shows the right
        // line.
        app.setSessionCallback(session != null ? session.getConferenceState() : app.getConferenceState());
        uiView.showPstnNumbers(theme);
    }

    public final void showDialInNumbers(PhoneNumbersListener listener, ArrayList<Integer> phoneNumberIds) {
        uiView.showDialInNumbers(listener, phoneNumberIds);
    }

    public final void showPayWall(boolean notExpired) {
        uiView.showPayWall(notExpired);
    }

    public final void queryExitSession(Theme theme) {
        logger.info("queryExitSession");
        uiView.queryExitSession(theme);
    }

    public final void showVideoPreview(Theme theme) {
        logger.info("showVideoPreview");
        MeetingSession session = app.getSession2();
        // Three outcomes. With no session or a video-enabled session, the preview opens when the
        // video preference is on, and otherwise the video-disabled screen appears. A session with
        // video disabled posts FEATURE_NOT_ENABLED.
        if (session == null || session.isVideoEnabled()) {
            if (app.getPreferences().isVideoEnabled()) {
                themeActions.showVideoPreview(theme);
                return;
            }

            uiView.showVideoDisabled(theme);
            return;
        }

        app.getNotifications().post(new AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED));
    }

    public final void sendInvitation() {
        logger.info("sendInvitation");
        app.shareInvitation();
    }

    public final void shareIntent(Intent intent) {
        IntentUtils2.createShareChooser(this, intent, this.getString(R.string.COMMON_SEND_VIA));
    }

    public final void showBackground(Theme theme) {
        themeActions.pauseTheme(theme);
    }

    public final void showProfileOptions(Theme theme) {
        themeActions.showWithTheme(theme);
    }

    public final void startPreOnboarding() {
        // Pre-onboarding starts only when the last handled state is NO_SESSION. A null uiState
        // starts nothing.
        if (uiState != null && uiState.getAppState() == SessionType.NO_SESSION) {
            startActivity(new Intent(this, PreOnboardingActivity.class));
        }

    }

    public final void showMeetingEditor(int meetingId) {
        SchedulerViewModel meetingList = app.getMeetingList();
        // The editor screen shows only when an editor opened for that meeting.
        if (meetingList != null && meetingList.openEditor(meetingId) != null) {
            uiView.showMeetingEditor(meetingId);
        }

    }

    public final void showBrowserUpdate() {
        uiView.showBrowserUpdate();
    }

    public final void onLoggedOut() {
        uiView.showHome();
    }

    public final void showLogoutConfirm(String email) {
        uiView.showLogoutConfirm(email);
    }

    public final void showImageOptions(Theme theme) {
        // The avatar selector opens only when no profile upload is in progress. Otherwise an
        // IMAGE_UPLOAD_IN_PROGRESS event is posted.
        if (app.getProfileUpload() == null) {
            themeActions.showAvatarSelector(theme);
        } else {
            app.getNotifications().post(new AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS));
        }

    }

    public final void showSettings() {
        uiView.showSettings();
    }

    public final void showSessionFeatureWarning() {
        uiView.showSessionFeatureWarning();
    }

    public final void showSatisfactionSurvey() {
        uiView.showSatisfactionSurvey();
    }

    public final void showPeople(Theme theme) {
        logger.info("showPeople");
        uiView.showPeople(theme);
    }

    public final void joinCall(CallInfo callInfo, Theme theme) {
        // A null formatted target does nothing. With no resolver, or a resolved one, the
        // international call warning is shown, passing the resolver's target or null. Only a
        // resolver that exists but is unresolved dials at once through startCall.
        String callString = DialStringFormatter.formatTarget(callInfo);
        if (callString != null) {
            boolean doResolveSimpleTarget = true;
            CallInfoResolver resolver = CallInfoResolver.resolve(this, callInfo);
            if (resolver != null && !resolver.isResolved()) {
                doResolveSimpleTarget = false;
            }

            if (doResolveSimpleTarget) {
                uiView.showInternationalCallWarning(callString, resolver != null ? resolver.getTarget() : null);
            } else {
                startCall(callString, theme);
            }

        }
    }

    public final void showSetName(Theme theme) {
        uiView.showSetName(theme);
    }

    public final void showViewer() {
        uiView.showViewer();
    }

    public final void changeSessionLock(boolean lock) {
        logger.info("changeSessionLock lock=" + lock);
        app.lockSession(lock);
    }

    public final void showPrivacyWarningDialog(PresenterCallbacks listener) {
        logger.info("showPrivacyWarningDialog");
        uiView.showPrivacyWarningDialog(listener);
    }

    public final void showPersonalBackgroundPicker(Theme theme) {
        // Same guard as showImageOptions, but it checks the pending personal background rather
        // than the avatar upload.
        if (app.getGetProfileBackground() == null) {
            themeActions.showPersonalBackgroundPicker(theme);
        } else {
            app.getNotifications().post(new AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS));
        }

    }

    public final void showSubscriptionRequired(Theme theme, int type, boolean showCancel) {
        uiView.showSubscriptionRequired(theme, type, showCancel);
    }

    public final void startRecording() {
        logger.info("startRecording");
        app.startRecording();
    }

    public final void showEditPurl(Theme theme) {
        uiView.showEditPurl(theme);
    }

    public final void showCallDetails(Theme theme) {
        logger.info("showSendSendCallInDetails");
        uiView.showSendCallInDetails(theme);
    }

    public final void showNewMeetingEditor() {
        // Meeting id 0 is how a new meeting is requested from the editor path. The screen still
        // shows only if openEditor returns a non-null editor for it.
        showMeetingEditor(0);
    }

    public final void showAudio2(Theme theme) {
        logger.info("showAudio() theme=" + theme);
        MeetingSession session = app.getSession2();
        if (session == null) {
            return;
        }

        // Requires a session. The selector opens when either VoIP audio or PSTN is enabled, and
        // FEATURE_NOT_ENABLED is posted only when both are off.
        if (!session.isAudioEnabled() && !session.isPstnEnabled()) {
            app.getNotifications().post(new AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED));
        } else {
            showAudioSelector(theme);
        }

    }

    public final void showAudioSelector(Theme theme) {
        logger.info("showAudioSelector");
        uiView.showAudioSelector(theme);
    }

    public final void showChatRecipients(Theme theme) {
        logger.info("showChatRecipients");
        uiView.showChatRecipients(theme);
    }

    public final void showMeetings() {
        uiView.showMeetings();
    }

    public final void showRemovePeer(Theme theme, String peerName, int peerId) {
        uiView.showRemovePeer(theme, peerName, peerId);
    }

    public final void showTrialIntro() {
        uiView.showTrialIntro();
    }

    public final void showMeetingDetails(int meetingId) {
        uiView.showMeetingDetails(meetingId);
    }

    public final void showPassPresenter(Theme theme) {
        logger.info("showPassPresenter");
        uiView.showPassPresenter(theme);
    }

    public final void showSuggestReview() {
        uiView.showSuggestReview();
    }

    /**
     * Custom tab connection callbacks are required by the listener interface but need no handling
     * here.
     */
    @Override
    public void onSessionReady() {
    }

    @Override
    public void onSessionLost() {
    }

    @Override
    public void onPermissionsResult(String[] permission, Bundle data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PermissionFragment permissionFragment = (PermissionFragment) FragmentUtils.findFragment(fragmentManager, "PermissionGetterFragment");
        if (permissionFragment != null) {
            permissionFragment.requestPermission(permission, data);
        }

    }

    /**
     * The four is* queries read themeActions under different names: isCallAllowed uses isSharing,
     * isAudioVisible uses isRecording, isVoipEnabled uses isMuted, and isChatEnabled uses
     * isConnected. With themeCallback these give false, true, true and true.
     */
    public final boolean isCallAllowed() {
        return themeActions.isSharing();
    }

    @Override
    public void onAvatarSelected(Theme theme) {
        // Leads to bindView, which for themeCallback opens the camera on the profile fragment for
        // an avatar. onAvatarUpdated instead opens the gallery picker.
        themeActions.bindView(ImageUploadType.Avatar, theme);
    }

    @Override
    public void onAddClicked() {
        // Acts through the common interface when it is available and does nothing otherwise.
        ICommon common = AppGlobals.getCommon();
        if (common != null) {
            common.opDeleteAvatar();
        }

    }

    @Override
    public void onAvatarUpdated(Theme theme) {
        ImagePickerFragment profile = this.findProfileFragment();
        if (profile != null) {
            profile.openImagePicker(ImageUploadType.Avatar);
        }

    }

    @Override
    public void onPersonalBackgroundSelected(Theme theme) {
        themeActions.bindView(ImageUploadType.PersonalBackground, theme);
    }

    @Override
    public void onPersonalBackgroundChanged(Theme theme) {
        ImagePickerFragment profile = this.findProfileFragment();
        if (profile != null) {
            profile.openImagePicker(ImageUploadType.PersonalBackground);
        }

    }

    @Override
    public void onCancel() {
        ICommon common = AppGlobals.getCommon();
        if (common != null) {
            common.opDisablePersonalBackground();
        }

    }

    public final CustomTabController getCustomTabHelper() {
        return this.customTabHelper;
    }

    public final boolean showNoNetworkIfOffline() {
        // Returns true when offline, after tracking the event and showing an OK-only dialog, so
        // the caller can abort the logout. It returns false with no side effects when online.
        if (!NetworkUtils.hasAnyMobileOrWifiOnline(this)) {
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_LAUNCHPAD_LOGOUT_NOT_AVAILABLE);
            (new AlertDialog.Builder(this))
                    .setMessage(R.string.NO_NETWORK_ON_LOGOUT)
                    .setPositiveButton(R.string.COMMON_BUTTON_OK,
                            (dialogInterface, which) -> onNoNetworkDismissed(dialogInterface, which))
                    .show();
            return true;
        } else {
            return false;
        }
    }

    public final boolean isAudioVisible() {
        return themeActions.isRecording();
    }

    public final boolean isVoipEnabled() {
        return themeActions.isMuted();
    }

    public final boolean isChatEnabled() {
        return themeActions.isConnected();
    }

    public final void showPstn(Theme theme) {
        logger.info("showPstn");
        uiView.showPstn(theme);
    }

    public final void showTrialEnd(String purl) {
        uiView.showTrialEnd(purl);
    }

    public final void resetPermissionFlow() {
        // Restarts presenting only when the presenter fragment exists. That fragment is added in
        // onCreate only if a screen share existed then.
        PresenterFragment2 presenterFragment = findPresenterFragment();
        if (presenterFragment != null) {
            presenterFragment.startPresenting();
        }

    }

    public final void reportUserError() {
        // Falls back to the localized anonymous label when no hashed user id is available. The
        // report is recorded as a non-fatal exception and confirmed with a toast.
        String hashedUserId = app.getUserIdHash();
        if (hashedUserId == null) {
            hashedUserId = getString(R.string.anonymous_user);
        }
        FirebaseCrashlytics.getInstance().recordException(new UserErrorReportException(hashedUserId));
        Toast.makeText(this, R.string.user_error_report_sent, 0).show();
    }

    /**
     * Actions used directly on pre-Marshmallow devices and given to the PermissionFragment on
     * later ones. The flag methods return fixed values, and the UI methods act through the current
     * uiView.
     */
    private final SharingController themeCallback = new SharingController() {
        @Override
        public boolean isRecording() {
            return true;
        }

        @Override
        public boolean isSharing() {
            return false;
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public boolean isMuted() {
            return true;
        }

        @Override
        public void showVideoPreview(Theme theme) {
            uiView.showVideoPreview(theme);
        }

        @Override
        public void showAvatarSelector(Theme theme) {
            uiView.showAvatarSelector(theme);
        }

        @Override
        public void pauseTheme(Theme theme) {
        }

        @Override
        public void resumeTheme(Theme theme) {
            app.getVideoManager().requestConnect();
        }

        @Override
        public void showPersonalBackgroundPicker(Theme theme) {
            uiView.showPersonalBackgroundPicker(theme);
        }

        @Override
        public void updateTheme(Theme theme) {
            app.getVoIPManager().connect();
        }

        @Override
        public void showWithTheme(Theme theme) {
            app.getPreferences().setAutoConnectVideoEnabled(true);
        }

        @Override
        public void restoreTheme(Theme theme) {
            app.getPreferences().setAutoConnectVoIPEnabled(true);
        }

        @Override
        public void setNamedTheme(String callString, Theme theme) {
            // Builds a tel: URI from the raw call string and fires ACTION_CALL. If the start
            // helper does not start it, only an error is logged.
            Uri uri = Uri.parse("tel:" + callString);
            JoinMeActivity.logger.debug("Dialing: " + uri);
            Intent callIntent = new Intent("android.intent.action.CALL");
            callIntent.setData(uri);
            if (!IntentUtils2.startIfExported(JoinMeActivity.this, callIntent)) {
                JoinMeActivity.logger.error("onClick: Failed to start call: " + callString);
            }

        }

        @Override
        public void bindView(ImageUploadType type, Theme theme) {
            // Uses the profile fragment's camera for the given upload type. Nothing happens if the
            // fragment is absent.
            ImagePickerFragment profile = JoinMeActivity.this.findProfileFragment();
            if (profile != null) {
                profile.openCamera(type);
            }

        }
    };

    /**
     * Logs the store-request analytics only when savedInstanceState is null, so recreating the
     * activity does not count the same invitation twice. The invitation id is looked up only for
     * the debug log.
     */
    private static final void onInvitationResult(Bundle savedInstanceState, PendingDynamicLinkData data) {
        if (data == null) {
            logger.debug("getInvitation: no data");
        } else {
            if (savedInstanceState == null) {
                AppGlobals.getAnalytics().logEvent("app_invite", "app_invite_store_request");
            }

            Uri deepLink = data.getLink();

            FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(data);
            String invitationId = invite != null ? invite.getInvitationId() : null;
            logger.debug("AppInviteInvitationResult: deepLink=" + deepLink + ", invitationId=" + invitationId);
        }

    }

    private static final void onNoNetworkDismissed(DialogInterface dialogInterface, int which) {

    }

    /**
     * Dynamic link lookup failures are only logged and do not affect start-up.
     */
    private static final void onDynamicLinkFailure(Exception e) {
        logger.warn("getDynamicLink:onFailure", e);
    }

    /**
     * Has no members, and the private constructor means only this class creates the instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
