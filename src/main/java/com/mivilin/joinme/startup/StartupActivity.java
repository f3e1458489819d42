/*
 * Runs the splash screen. At creation it decides whether to skip straight to an expired, home or
 * no-network screen; otherwise it starts the app service and a remote config refresh and waits for
 * their broadcasts. Broadcasts pass through onBroadcastIntent, which queues them until the
 * activity is resumed, and launchHomeWhenReady opens home once app init and remote config are both
 * present. While resumed, a Handler shows a progress bar and later starts a
 * ServerReachabilityChecker whose failure shows an error dialog. The navigating flag stops further
 * navigation once any screen launch or the update dialog begins.
 */
package com.mivilin.joinme.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mivilin.joinme.BroadcastManager;
import com.mivilin.joinme.ConstructorMarker;
import com.mivilin.joinme.ErrorDialog;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.Lambda;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.AppService;
import com.mivilin.joinme.dialog.ModalDialogData;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.home.UpdateRequiredDialog;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.AnimationUtils2;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.ExpiryUtils;
import com.mivilin.joinme.util.NetworkUtils;
import com.mivilin.joinme.util.OrientationUtils;
import com.mivilin.joinme.util.ReceiverHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Splash screen shown while the application initializes and the remote config is fetched.
 * Moves on to the home screen once both are ready.
 */
public final class StartupActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    private static final Logger LOG = LoggerFactory.getLogger(StartupActivity.class);

    public static final Companion Companion = new Companion(null);

    /**
     * Holds broadcasts received while resumed is false; onResume replays them in arrival order and
     * then clears the list.
     */
    private List<Intent> pendingIntents = new ArrayList<Intent>();
    /**
     * Set in onResume and cleared only in onSaveInstanceState; it gates both broadcast handling
     * and the unreachable dialog.
     */
    private boolean resumed;
    private ServerReachabilityChecker reachabilityChecker;
    /**
     * Once true, launchHomeWhenReady and onVersionTooOld do nothing, and onResume skips replaying
     * broadcasts and scheduling timeouts.
     */
    private boolean navigating;
    /**
     * Millisecond time of the first onCreate, carried across recreation through the saved state so
     * the delays are not restarted.
     */
    private long startedTime;
    private android.os.Handler handler;
    /**
     * Each receiver field is nulled when its receiver unregisters itself, so onDestroy unregisters
     * only those still registered.
     */
    private BroadcastReceiver remoteConfigReceiver;
    private BroadcastReceiver appServiceReceiver;
    /**
     * Cache for getCachedView, keyed by view id.
     */
    public Map<Integer, View> viewsById = new LinkedHashMap<>();

    /**
     * Entry point for the unreachable callback; it hands off to postServerUnreachable so the
     * dialog work runs on the UI thread.
     */
    public static final void reportServerUnreachable(StartupActivity activity) {
        activity.postServerUnreachable();
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    /**
     * Entry point for both one-shot receivers; it routes the broadcast through onBroadcastIntent.
     */
    public static final void onRemoteBroadcast(StartupActivity activity, Intent intent) {
        activity.onBroadcastIntent(intent);
    }

    private final void cancelServerCheck() {
        // Throws if onCreate has not yet created the handler.
        android.os.Handler currentHandler = this.handler;
        if (currentHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            currentHandler = null;
        }
        // Removing all callbacks drops both pending timeouts from scheduleTimeouts. Nulling the
        // checker lets the next startServerCheck build a fresh one.
        currentHandler.removeCallbacksAndMessages(null);
        ServerReachabilityChecker serverReachabilityChecker = reachabilityChecker;
        if (serverReachabilityChecker != null) {
            serverReachabilityChecker.cancel();
        }
        reachabilityChecker = null;
    }

    private final void handleBroadcastAction(Intent intent) {
        String str = intent.getAction();
        if (str != null) {
            // Selects by the action's hash and confirms with equals, so only these three exact
            // actions act; any other action, or a null one, is ignored. Both initDone and
            // remoteConfigActivatedChanged re-test readiness, since either may arrive first.
            switch (str.hashCode()) {
                case 267973810:
                    if (str.equals("initDone")) {
                        launchHomeWhenReady();
                        break;
                    }
                    break;
                case 798559019:
                    if (str.equals("versionTooOld")) {
                        onVersionTooOld();
                        break;
                    }
                    break;
                case 535380715:
                    if (str.equals("remoteConfigActivatedChanged")) {
                        launchHomeWhenReady();
                        break;
                    }
                    break;
            }
        }
    }

    private final void startServerCheck() {
        // Only one checker exists at a time; a scheduled run while one is active does nothing.
        if (reachabilityChecker == null) {
            ServerReachabilityChecker.Companion companion = ServerReachabilityChecker.Companion;
            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            // Function handed to the checker and invoked from the HTTP callback. It only forwards
            // to reportServerUnreachable, which moves the work to the UI thread.
            final class ServerUnreachableCallback extends Lambda<Unit> implements Function0<Unit> {

                public final void onUnreachable() {
                    StartupActivity.reportServerUnreachable(StartupActivity.this);
                }

                @Override
                public Unit invoke() {
                    onUnreachable();
                    return Unit.INSTANCE;
                }

                ServerUnreachableCallback() {
                    super(0);
                }

            }
            ServerUnreachableCallback onServerUnreachable = new ServerUnreachableCallback();
            ServerReachabilityChecker checker = new ServerReachabilityChecker(applicationContext,
                    onServerUnreachable);
            checker.start();
            reachabilityChecker = checker;
        }
    }

    private final void fetchRemoteConfig() {
        LOG.debug("fetchRemoteConfig");

        final class RemoteConfigActivatedReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");

                // One-shot: it unregisters on the first broadcast and clears the field, so
                // onDestroy does not unregister it again.
                AppGlobals.getBroadcastManager().unregisterReceiver(this);
                remoteConfigReceiver = null;
                StartupActivity.onRemoteBroadcast(StartupActivity.this, intent);
            }
        }

        BroadcastReceiver receiver = new RemoteConfigActivatedReceiver();
        remoteConfigReceiver = receiver;
        BroadcastManager broadcastManager = AppGlobals.getBroadcastManager();
        // Registering before refresh() is called means the receiver is already in place whenever
        // the activation broadcast is sent.
        IntentFilter createIntentFilter = ReceiverHelper.createIntentFilter("remoteConfigActivatedChanged");
        Intrinsics.checkNotNullExpressionValue(createIntentFilter, "createFilter(Const.BROAD\u2026CONFIG_ACTIVATED_CHANGED)");
        broadcastManager.registerReceiver(receiver, createIntentFilter);
        AppGlobals.getRemoteConfig().refresh();
    }

    private final void launchExpiredAppActivity() {
        LOG.debug("launchExpiredAppActivity");

        // navigating is set before the launch, so broadcast handlers and onResume stop acting on
        // this screen.
        navigating = true;
        Intent intent = DeviceUtils.forwardIntentData(getIntent(), new Intent(this, ExpiredAppActivity.class));

        startActivity(intent);
    }

    private final void launchHome() {
        LOG.debug("launchHome");

        navigating = true;
        Intent intent = DeviceUtils.forwardIntentData(getIntent(), new Intent(this, JoinMeActivity.class));
        startActivity(intent);
    }

    private final void launchHomeWhenReady() {
        AppController controller = AppGlobals.getApp();
        // A missing AppController counts as not initialised.
        boolean isAppInitDone = controller != null ? controller.isRunning() : false;

        boolean haveRemoteConfig = AppGlobals.getRemoteConfig().hasConfig();
        LOG.debug("launchHomeWhenReady: isAppInitDone=" + isAppInitDone + " haveRemoteConfig=" + haveRemoteConfig);
        // The navigating check stops a second launch when initDone and
        // remoteConfigActivatedChanged both arrive after readiness is reached.
        if (isAppInitDone && haveRemoteConfig && !navigating) {
            launchHomeWithTransition();
            AnimationUtils2.finishDelayed(this);
        }
    }

    private final void launchHomeWithTransition() {
        LOG.debug("launchHomeWithTransition");

        navigating = true;

        Intent intent = DeviceUtils.forwardIntentData(getIntent(), new Intent(this, JoinMeActivity.class));
        // Unlike launchHome, this path asks the home screen for the splash transition and fades it
        // in; setWindowAnimations(0) drops this window's own animation.
        intent.putExtra("showSplashHomeTransition", true);

        startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.dont_animate);
        getWindow().setWindowAnimations(0);
    }

    private final void launchNoNetworkActivity() {
        LOG.debug("launchNoNetworkActivity");

        navigating = true;
        Intent intent = DeviceUtils.forwardIntentData(getIntent(), new Intent(this, NoNetworkActivity.class));

        startActivity(intent);
    }

    private final void postServerUnreachable() {
        StartupActivity activity = this;
        // The checker's callback may arrive off the main thread, so the resumed check and the
        // dialog are posted to the UI thread.
        runOnUiThread(() -> showServerUnreachableIfResumed(activity));
    }

    private static final void showServerUnreachableIfResumed(StartupActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // When the activity is not resumed the report is dropped; no retry is scheduled here.
        if (activity.resumed) {
            LOG.debug("onServerUnreachable");

            activity.showNetworkErrorDialog();
        }
    }

    private final void onVersionTooOld() {
        // Ignored once another screen is being launched.
        if (!navigating) {
            showUpdateRequiredDialog();
        }
    }

    // Broadcasts arriving while paused are kept until onResume()
    private final void onBroadcastIntent(Intent intent) {
        // resumed stays true after onPause, so a broadcast after onPause but before
        // onSaveInstanceState is handled at once.
        if (resumed) {
            handleBroadcastAction(intent);
        } else {
            pendingIntents.add(intent);
        }
    }

    private final void showLoadingIndicator() {
        LOG.debug("showLoadingIndicator");

        View cachedView = getCachedView(ViewIds.progress);

        ((MaterialProgressBar) cachedView).setVisibility(View.VISIBLE);
    }

    private final void showNetworkErrorDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "supportFragmentManager");
        // Looks up the tag first, so repeated unreachable reports never stack a second error
        // dialog.
        Fragment f = fm.findFragmentByTag("ErrorDialogFragment");
        if (!(f instanceof ErrorDialog)) {
            LOG.debug("showNetworkError: Network error dialog is not present, showing it now!");

            // If a mobile or Wi-Fi network is online, the fault is reported as a service error;
            // otherwise it is reported as a network error.
            ModalDialogData.DialogType dialogType = NetworkUtils.hasAnyMobileOrWifiOnline(this)
                    ? ModalDialogData.DialogType.ERROR_JOINME_SERVICE
                    : ModalDialogData.DialogType.ERROR_NETWORK;
            DialogFragment dialog = ThemedDialogFragment.Companion.newInstance(Theme.BASE, new ModalDialogData(dialogType));
            if (dialog != null) {
                dialog.show(fm, "ErrorDialogFragment");
            }
        }
    }

    private final void showUpdateRequiredDialog() {
        // Sets navigating and stops the server check before showing the dialog, so neither a home
        // launch nor the error dialog can follow.
        navigating = true;
        cancelServerCheck();

        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "supportFragmentManager");

        UpdateRequiredDialog dialog = UpdateRequiredDialog.Companion.create();

        dialog.show(fm, "UpdateRequiredDialogFragment");
    }

    private final boolean startAppService() {
        LOG.debug("startAppService");

        final class RemoteBroadcastReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");

                // Unregisters after the first of initDone or versionTooOld, so this receiver does
                // not get the other action.
                AppGlobals.getBroadcastManager().unregisterReceiver(this);
                appServiceReceiver = null;
                StartupActivity.onRemoteBroadcast(StartupActivity.this, intent);
            }
        }

        BroadcastReceiver receiver = new RemoteBroadcastReceiver();
        appServiceReceiver = receiver;

        BroadcastManager broadcastManager = AppGlobals.getBroadcastManager();
        IntentFilter createIntentFilter = ReceiverHelper.createIntentFilter("initDone", "versionTooOld");
        Intrinsics.checkNotNullExpressionValue(createIntentFilter, "createFilter(\n          \u2026ROADCAST_VERSION_TOO_OLD)");

        broadcastManager.registerReceiver(receiver, createIntentFilter);

        boolean started = true;
        try {
            // If startService throws IllegalStateException, the failure is logged and false is
            // returned, and onCreate then finishes. The receiver stays registered until onDestroy
            // removes it.
            Intent intent = DeviceUtils.forwardIntentData(getIntent(), new Intent(this, AppService.class));
            startService(intent);
        } catch (IllegalStateException ex) {
            LOG.error("Could not start AppService", ex);
            started = false;
        }

        return started;
    }

    // Shows the progress indicator 5 s and starts the server check 15 s after the first start
    private final void scheduleTimeouts() {
        StartupActivity activity = this;

        long now = System.currentTimeMillis();
        // Delays count from startedTime and clamp at zero. Resumed 7000 ms after the first start,
        // the indicator shows at once and the check runs 8000 ms later; past 15000 ms, both run
        // immediately.
        long showLoadingDelay = Math.max(startedTime + 5000 - now, 0);
        long serverCheckDelay = Math.max(startedTime + 15000 - now, 0);

        android.os.Handler currentHandler = this.handler;
        if (currentHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            currentHandler = null;
        }
        // Clearing first means a second onResume replaces the pending timeouts rather than adding
        // to them.
        currentHandler.removeCallbacksAndMessages(null);

        Runnable loadingRunnable = () -> showLoadingAfterDelay(activity);
        android.os.Handler loadingHandler = this.handler;
        if (loadingHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            loadingHandler = null;
        }
        loadingHandler.postDelayed(loadingRunnable, showLoadingDelay);

        Runnable checkRunnable = () -> startServerCheckAfterDelay(activity);

        android.os.Handler checkHandler = this.handler;
        if (checkHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
        }
        checkHandler.postDelayed(checkRunnable, serverCheckDelay);
    }

    private static final void showLoadingAfterDelay(StartupActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        activity.showLoadingIndicator();
    }

    private static final void startServerCheckAfterDelay(StartupActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        activity.startServerCheck();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.debug("onCreate");
        // On recreation the saved start time is restored, or 0 if the key is absent.
        startedTime = savedInstanceState != null ? savedInstanceState.getLong("started_time", 0L) : System.currentTimeMillis();
        handler = new android.os.Handler();

        // Checks run in order: expiry, app already running, no network. Each one starts its target
        // screen and finishes before the layout is set.
        if (ExpiryUtils.isExpired()) {
            LOG.debug("onCreate: build is expired");
            launchExpiredAppActivity();
            finish();
            return;
        }

        AppController controller = AppGlobals.getApp();
        boolean isAppInitDone = (controller != null) ? controller.isRunning() : false;

        boolean haveRemoteConfig = AppGlobals.getRemoteConfig().hasConfig();
        LOG.debug("onCreate: isAppInitDone=" + isAppInitDone + " haveRemoteConfig=" + haveRemoteConfig);
        // When the app is already up, no splash is shown and home opens without the transition.
        if (isAppInitDone && haveRemoteConfig) {
            LOG.debug("onCreate: app is already up");
            launchHome();
            finish();
            return;
        }

        if (!NetworkUtils.hasAnyMobileOrWifiOnline(this)) {
            LOG.debug("onCreate: no network available");
            launchNoNetworkActivity();
            finish();
            return;
        }

        setContentView(R.layout.home_splash);

        OrientationUtils.lockPortraitIfPhone(this);
        // The app service is started only while init is not done; a failed start ends the
        // activity.
        if (!isAppInitDone && !startAppService()) {
            finish();
            return;
        }

        // Remote config is refreshed only when none is present yet.
        if (!haveRemoteConfig) {
            fetchRemoteConfig();
        }
        AppGlobals.getAnalytics().trackScreen("splash");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.debug("onDestroy");
        // Releases any receiver that has not already unregistered itself after its broadcast.
        if (remoteConfigReceiver != null) {
            AppGlobals.getBroadcastManager().unregisterReceiver(remoteConfigReceiver);
            remoteConfigReceiver = null;
        }
        if (appServiceReceiver != null) {
            AppGlobals.getBroadcastManager().unregisterReceiver(appServiceReceiver);
            appServiceReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LOG.debug("onPause");

        // Pausing stops the pending timeouts and any running server check; onResume schedules them
        // again.
        cancelServerCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.debug("onResume");

        // After a launch has begun, queued broadcasts are left unhandled and no timeouts are
        // scheduled.
        if (navigating) {
            return;
        }

        resumed = true;
        // Replayed before the timeouts are scheduled. A replayed initDone can launch home and set
        // navigating, which the check below then honours.
        for (Intent pendingIntent : pendingIntents) {
            handleBroadcastAction(pendingIntent);
        }

        pendingIntents.clear();

        if (!navigating) {
            scheduleTimeouts();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");

        // Clearing resumed here makes later broadcasts queue and later unreachable reports be
        // dropped until onResume.
        resumed = false;
        cancelServerCheck();

        super.onSaveInstanceState(outState);
        // Saves startedTime so the 5 s and 15 s delays keep counting from the first start after
        // recreation.
        outState.putLong("started_time", startedTime);
    }

    @Override
    protected void onStop() {
        super.onStop();

        android.os.Handler currentHandler = this.handler;

        android.os.Handler h = currentHandler != null ? currentHandler : null;
        if (h == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");

        }
        // Drops any pending timeouts once the activity stops.
        h.removeCallbacksAndMessages(null);
    }

    public View getCachedView(int i) {
        Map<Integer, View> cache = this.viewsById;
        int key = i;
        // A hit returns the cached view. A miss calls findViewById and caches only a non-null
        // result, so an absent id is looked up again on each call.
        View value = cache.get(key);
        if (value == null) {
            View found = findViewById(key);
            if (found != null) {
                cache.put(key, found);
                value = found;
            } else {
                value = null;
            }
        }
        return value;
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only checks its argument; a connection failure causes no further action here.
        Intrinsics.checkNotNullParameter(connectionResult, "connectionResult");
    }
 }
