/*
 * Ends the process once the app has sat idle. Lifecycle callbacks keep one set of created
 * activities and one of resumed activities, and every pause restarts a ten-minute idle check. If
 * that check fires with no resumed activity and no session, it finishes all created activities,
 * stops AppService and kills its own process. All timing runs on one Handler built with no
 * arguments, which binds it to the Looper of the constructing thread, so the posted checks run on
 * that thread.
 */
package com.mivilin.joinme.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.CollectionUtil;
import com.mivilin.joinme.ConstructorMarker;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;

public final class IdleShutdownTracker
implements Application.ActivityLifecycleCallbacks {
    public static final Companion companion = new Companion(null);
    private static final Logger logger = LoggerFactory.getLogger(IdleShutdownTracker.class);
    /**
     * 600000 ms is ten minutes after the latest pause before shutdownIfIdle runs.
     * SHUTDOWN_DELAY_MS, 15000 ms, is the fallback delay between shutdownNow and killing the
     * process.
     */
    private static final long IDLE_TIMEOUT_MS = 600000L;
    private static final long SHUTDOWN_DELAY_MS = 15000L;
    private final Context context;
    private final Set<Activity> createdActivities;
    private final Set<Activity> resumedActivities;
    private final Handler handler;
    private final Runnable idleCheck;
    private final Runnable exitProcess;

    public IdleShutdownTracker(Context context) {
        this.context = context;
        this.createdActivities = new LinkedHashSet<Activity>();
        this.resumedActivities = new LinkedHashSet<Activity>();
        this.handler = new Handler();
        // Both runnables are created once and kept in fields, so removeCallbacks can match the
        // same instances when cancelling.
        this.idleCheck = () -> shutdownIfIdle();
        this.exitProcess = () -> exitProcess();
    }

    private static void exitProcess() {
        logger.debug("exit process");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private final void scheduleShutdownCheck() {
        logger.debug("scheduleShutdownCheck");
        // Removing first keeps at most one idle check pending, so each pause restarts the
        // ten-minute window instead of adding another timer.
        this.handler.removeCallbacks(this.idleCheck);
        this.handler.postDelayed(this.idleCheck, IDLE_TIMEOUT_MS);
    }

    private final void shutdownNow() {
        AppGlobals.getAnalytics().trackEvent("app", "auto_exit");
        logger.debug("shutdownNow");
        // Finishes every activity still tracked as created, not only the resumed ones.
        for (Activity activity : CollectionUtil.toList(this.createdActivities)) {
            logger.debug("finishing " + activity);
            activity.finish();
        }
        AppController appController = AppGlobals.getApp();
        if (appController != null) {
            // If the app runs this callback, any pending delayed exit is dropped and an immediate
            // exit is posted in its place.
            appController.setShutdownCallback(() -> {
                this.handler.removeCallbacks(this.exitProcess);
                this.handler.post(this.exitProcess);
                return Unit.INSTANCE;
            });
            logger.info("shutdownNow: App instance valid, stopping AppService");
            this.context.stopService(new Intent(this.context, AppService.class));
        }
        // Posted whether or not an app instance exists, so the process is killed after 15 s even
        // if the shutdown callback never runs. A later resume cancels it.
        this.handler.postDelayed(this.exitProcess, SHUTDOWN_DELAY_MS);
    }

    private final void shutdownIfIdle() {
        AppController appController = AppGlobals.getApp();
        if (appController != null) {
            boolean hasSession = appController.getSession() != null;
            logger.debug("shutdownIfIdle: resumed activities=" + this.resumedActivities.size() + ", hasSession=" + hasSession);
            // A resumed activity or an active session leaves the app running. Nothing is
            // rescheduled here, so the next check waits for another pause.
            if (this.resumedActivities.isEmpty() && !hasSession) {
                this.shutdownNow();
            }
        } else {
            // With no app instance, both pending runnables are cancelled, so no exit follows.
            logger.debug("shutdownIfIdle: App instance not existing, removing all callbacks");
            this.handler.removeCallbacks(this.idleCheck);
            this.handler.removeCallbacks(this.exitProcess);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.createdActivities.add(activity);
        logger.debug("onActivityCreated " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.createdActivities.remove(activity);
        logger.debug("onActivityDestroyed " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.resumedActivities.remove(activity);
        logger.debug("onActivityPaused " + activity);
        this.scheduleShutdownCheck();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.resumedActivities.add(activity);
        logger.debug("onActivityResumed " + activity);
        // Resuming cancels a pending exit but not a pending idle check. That check then finds a
        // resumed activity and does nothing.
        this.handler.removeCallbacks(this.exitProcess);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
