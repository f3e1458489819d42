/*
 * Android service that keeps one process-wide session and hands bound clients the IJoinMeService
 * binder. Each bind starts the session and each unbind hides its notification. The client's
 * callback arrives through init and is kept in serviceCb. Static fields expose the latest service
 * instance and the session to other code, and isAppInTheForeground uses the live instance to ask
 * the system whether the app's process is in the foreground.
 */
package com.mivilin.joinme.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * The main service of JoinMe.
 * Binding to it starts the session; unbinding hides the session notification.
 */
public class JoinMeService extends Service {
    private static final String TAG               = "JoinMeService";
    private static       Logger log               = LoggerFactory.getLogger(TAG);
    /**
     * Set by the constructor and cleared in onDestroy only if it still points at the instance
     * being destroyed, so an older instance never clears a newer one.
     */
    static               JoinMeService mService;
    static               JoinMeSession mSession;

    static {
        // Created once when the class loads, so getSession never returns null and the session
        // outlives any one service instance.
        mSession = new JoinMeSession();
    }

    IJoinMeServiceCb   serviceCb;
    private final IJoinMeService.Stub mJoinMeService = new IJoinMeService.Stub() {
        @Override
        public void init(IJoinMeServiceCb cb) throws RemoteException {
            serviceCb = cb;
        }

    };


    public JoinMeService() {
        mService = this;
    }

    public static JoinMeSession getSession() {
        return mSession;
    }

    public static JoinMeService getService() {
        return mService;
    }

    /**
     * With no service instance it reports true. With one, it reports false when the system returns
     * no process list or when no process named com.mivilin.joinme has foreground importance.
     */
    public static boolean isAppInTheForeground() {
        boolean isAppInTheForeground = true;

        if (mService instanceof JoinMeService) {
            ActivityManager         am              = (ActivityManager) mService.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses    = am.getRunningAppProcesses();

            if (runningProcesses != null) {

                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.processName.contentEquals("com.mivilin.joinme") && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }

                return false;
            } else {
                isAppInTheForeground = false;
            }
        }

        return isAppInTheForeground;
    }

    @Override
    public IBinder onBind(Intent intent) {
        mSession.startSession(this);
        return mJoinMeService;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mSession.hideNotification();
        // Service's default returns false, so onRebind is not requested.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (mService == this) {
            mService = null;
        }
        super.onDestroy();
    }

    /**
     * mSession is set when the class loads, so the instanceof check only adds a null guard.
     */
    public static boolean isSessionInProgress() {
        return (mSession instanceof JoinMeSession) ? mSession.isSessionInProgress() : false;
    }
}
