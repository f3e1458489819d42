/*
 * Schedules a single delayed account refresh on an Android Handler. start cancels any pending run
 * of the shared runnable and posts it again ten minutes ahead; stop cancels it. When it fires, the
 * runnable logs and calls ICommon.opUpdateAccountInfo(true). It does not post itself again, so the
 * next refresh needs another start.
 */
package com.mivilin.joinme.application;

import android.os.Handler;

import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.common.ICommon;

public final class AccountUpdater implements UpdateScheduler {
    public static final class Companion {
        private Companion() {}

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    private static final Logger log = LoggerFactory.getLogger(AccountUpdater.class);

    /**
     * Delay in milliseconds: 600000 / 1000 / 60 = 10 minutes.
     */
    private static final long ACCOUNT_UPDATE_INTERVAL = 600000L;

    private final ICommon common;

    private final Handler handler;

    private final Runnable updateRunnable;

    public AccountUpdater(ICommon common) {
        Intrinsics.checkNotNullParameter(common, "common");
        this.common = common;
        // The no-argument Handler binds to the constructing thread's Looper, so construct this on
        // a thread that has one.
        this.handler = new Handler();
        this.updateRunnable = () -> updateAccount(this);
    }

    private static final void updateAccount(AccountUpdater updater) {
        Intrinsics.checkNotNullParameter(updater, "this$0");
        log.info("updateAccount runnable fired");
        updater.common.opUpdateAccountInfo(true);
    }

    @Override
    public void start() {
        log.info("startUpdates");
        // Removing first keeps at most one run pending, so repeated start calls restart the
        // ten-minute wait instead of stacking refreshes.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, ACCOUNT_UPDATE_INTERVAL);
    }

    @Override
    public void stop() {
        log.info("stopUpdates");
        handler.removeCallbacks(updateRunnable);
    }
}
