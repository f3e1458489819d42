/*
 * Client side of the connection to JoinMeService: it starts and binds the service, tracks the link
 * in a three-state machine, and on connect sends an empty callback stub through init.
 * initConnection is meant to be called repeatedly. The first call from DISCONNECTED starts the
 * bind and returns false, and later calls return true once onServiceConnected has set CONNECTED.
 * doneConnection unbinds, stops the service and returns to DISCONNECTED.
 */
package com.mivilin.joinme.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoinMeServiceClient {
    private static final String TAG = "JoinMeServiceClient";
    private static       Logger log = LoggerFactory.getLogger(TAG);

    IJoinMeService mService;
    /**
     * Held by initConnection and doneConnection while they read and change the state.
     */
    Object         mServiceStateLock = new Object();
    ServiceState   mServiceState     = ServiceState.DISCONNECTED;

    /**
     * Declares no methods, so it gives the service only a binder identity for this client.
     */
    IJoinMeServiceCb.Stub mServiceCb = new IJoinMeServiceCb.Stub() {};

    Context mContext;

    ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            try {
                // Set before init is sent, so a RemoteException from init still leaves the state
                // CONNECTED.
                mServiceState = ServiceState.CONNECTED;
                mService = IJoinMeService.Stub.asInterface(boundService);
                mService.init(mServiceCb);
            } catch (RemoteException e) {
                LMIException.handleException(TAG, e);
            }
        }

        // After this the state is DISCONNECTED, so the next initConnection starts and binds again.
        public void onServiceDisconnected(ComponentName className) {
            log.info("stopped joinme service");

            mService = null;
            mServiceState = ServiceState.DISCONNECTED;
        }
    };

    public JoinMeServiceClient(Context context) {
        mContext = context;
    }

    public boolean initConnection() {
        boolean serviceConnected = false;

        synchronized (mServiceStateLock) {
            if (mServiceState == ServiceState.DISCONNECTED) {
                // Started as well as bound, so the service keeps running past unbind until
                // doneConnection stops it.
                mContext.startService(new Intent(mContext, JoinMeService.class));
                // If binding fails, the error is reported and the state stays DISCONNECTED, so the
                // next call tries again.
                if (!mContext.bindService(new Intent(mContext, JoinMeService.class), serviceConnection, Context.BIND_AUTO_CREATE)) {
                    LMIException.handleException(TAG, new RuntimeException());
                    return serviceConnected;
                }

                mServiceState = ServiceState.CONNECTING;
            }

            // A bind made in this same call still returns false, because onServiceConnected is
            // delivered later.
            if (mServiceState == ServiceState.CONNECTED) {
                serviceConnected = true;
            }
        }

        return serviceConnected;
    }

    public void doneConnection() {
        synchronized (mServiceStateLock) {
            // Acts when CONNECTED or CONNECTING; when DISCONNECTED it does nothing.
            if (mServiceState != ServiceState.DISCONNECTED) {
                log.info("stopping joinme service");

                mService = null;
                // Unbinding drops this client's connection; stopService then ends the started
                // state so the service can be destroyed.
                mContext.unbindService(serviceConnection);
                mContext.stopService(new Intent(mContext, JoinMeService.class));

                mServiceState = ServiceState.DISCONNECTED;
            }
        }
    }

    public enum ServiceState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
    }
}
