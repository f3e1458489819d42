/*
 * Loads Firebase Remote Config on a background thread, then fetches and activates its values and
 * exposes a few experiment and feature settings with fixed fallbacks. The constructor and refresh
 * each start a FetchTask; its background step gets the instance and installs settings and
 * defaults, and its completion step stores the instance and starts a fetch. On a successful fetch
 * the values are activated, and once activation completes the activation flag is set to true,
 * which broadcasts a change. Getters read the stored instance and return fallbacks while it is
 * null.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import kotlin.TuplesKt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to remote configuration parameters.
 */
public final class RemoteConfigManager implements RemoteConfig {
    public static final Companion Companion = new Companion(null);
    private static final Logger log = LoggerFactory.getLogger(RemoteConfigManager.class);

    private final BroadcastManager broadcastManager;

    /**
     * Holds the property reference passed to the activation delegate on every read and write.
     */
    static final KProperty[] remoteConfigDefaults = {Reflection.d(new MutablePropertyReference1Impl(RemoteConfigManager.class, "remoteConfigActivated", "getRemoteConfigActivated()Z", 0))};
    private FirebaseRemoteConfig remoteConfig;
    private final ReadWriteProperty remoteConfigActivatedDelegate;

    public RemoteConfigManager(BroadcastManager broadcastManager) {
        Intrinsics.checkNotNullParameter(broadcastManager, "broadcastManager");
        this.broadcastManager = broadcastManager;
        Delegates delegates = Delegates.a;
        // The flag starts false; each write through setRemoteConfigActivated triggers a broadcast.
        this.remoteConfigActivatedDelegate = new RemoteConfigManager$$special$$inlined$observable$1(Boolean.FALSE, this);
        // Fetching starts during construction, so the instance stays null, and getters return
        // fallbacks, until the task's completion step runs.
        new FetchTask().execute(new Void[0]);
    }

    public static final void fetchRemoteConfigStatic(RemoteConfigManager remoteConfigManager) {
        remoteConfigManager.fetchAndActivate();
    }

    public static final Logger getLog() {
        return log;
    }

    public static final void setRemoteConfig(RemoteConfigManager remoteConfigManager, FirebaseRemoteConfig config) {
        remoteConfigManager.remoteConfig = config;
    }

    private final void fetchAndActivate() {
        FirebaseRemoteConfig config = this.remoteConfig;
        if (config != null) {
            // Fetches with no minimum interval when developer mode is enabled. Otherwise cached
            // values younger than 3600 seconds (one hour) are reused.
            long minimumFetchIntervalInSeconds = config.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600;
            FirebaseRemoteConfig remoteConfig2 = config;
            // Captures the instance read here, so the completion handler activates that same
            // instance even if the field changes later.
            config.fetch(minimumFetchIntervalInSeconds).addOnCompleteListener(task -> onFetchComplete(remoteConfig2, this, task));
        }
    }

    // Activates the fetched values and marks the config as activated
    private static final void onFetchComplete(FirebaseRemoteConfig config, RemoteConfigManager manager, Task task) {
        if (task.isSuccessful()) {
            config.activate().addOnCompleteListener(activateTask -> {
                log.info("Remote config activated");
                manager.setRemoteConfigActivated(true);
            });
        } else {
            // A failed fetch only logs, so the activation flag keeps its previous value.
            log.error("FirebaseRemoteConfig.fetch failed");
        }
    }

    @Override
    public String getTrialExpiredCard() {
        String l;
        FirebaseRemoteConfig config = this.remoteConfig;
        if (config != null) {
            l = config.getString("TRIAL_EXPIRED_CARD");
        } else {
            l = null;
        }
        // A null instance yields CONTROL, the same string the defaults set for this key.
        return l == null ? "CONTROL" : l;
    }

    @Override
    public boolean isRemoteConfigActivated() {
        return ((Boolean) this.remoteConfigActivatedDelegate.a(this, remoteConfigDefaults[0])).booleanValue();
    }

    @Override
    public String getNpsSurvey() {
        String l;
        FirebaseRemoteConfig config = this.remoteConfig;
        if (config != null) {
            l = config.getString("NPS_SURVEY");
        } else {
            l = null;
        }
        return l == null ? "NO_NPS_SURVEY" : l;
    }

    @Override
    public boolean isOngoingMeetingNotification() {
        FirebaseRemoteConfig config = this.remoteConfig;
        // Null while the instance is not loaded yet, which makes the method return false.
        Boolean bool = config != null ? Boolean.valueOf(config.getBoolean("ONGOING_MEETING_NOTIFICATION")) : null;
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }

    @Override
    public void refresh() {
        // Each refresh repeats the instance setup and fetches again; the minimum interval chosen
        // in fetchAndActivate limits how often fresh values are downloaded.
        new FetchTask().execute(new Void[0]);
    }

    public final BroadcastManager getBroadcastManager() {
        return this.broadcastManager;
    }

    public void setRemoteConfigActivated(boolean z) {
        this.remoteConfigActivatedDelegate.b(this, remoteConfigDefaults[0], Boolean.valueOf(z));
    }

    private final class FetchTask extends AsyncTask<Void, Void, FirebaseRemoteConfig> {

        @Override
        protected FirebaseRemoteConfig doInBackground(Void... voids) {
            Intrinsics.checkNotNullParameter(voids, "voids");
            try {
                FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                Intrinsics.checkNotNullExpressionValue(config, "getInstance()");
                // Developer mode is turned off here, so fetchAndActivate picks the 3600-second
                // interval.
                config.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
                // Defaults for the keys read by the getters match their fallbacks, so those values
                // read the same before and after the first fetch unless the server sends others.
                config.setDefaults(MapsKt.e(TuplesKt.to("NPS_SURVEY", "NO_NPS_SURVEY"), TuplesKt.to("SIGN_UP_EXP_1", "SIGN_UP_CONTROL"), TuplesKt.to("SIGN_UP_EXP_2", "SIGN_UP_ORDER_CONTROL"), TuplesKt.to("ONGOING_MEETING_NOTIFICATION", Boolean.FALSE), TuplesKt.to("TRIAL_EXPIRED_CARD", "CONTROL")));
                return config;
            } catch (Exception e) {
                RemoteConfigManager.getLog().error("FirebaseRemoteConfig.getInstance() failed " + e);
                // The null result still reaches onPostExecute, which stores null, so
                // fetchAndActivate then does nothing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(FirebaseRemoteConfig config) {
            // Runs on the main thread after the background step, so the field is set and the fetch
            // starts from there.
            setRemoteConfig(RemoteConfigManager.this, config);
            fetchRemoteConfigStatic(RemoteConfigManager.this);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
