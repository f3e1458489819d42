/*
 * Shows a no-network splash and sends the user back to StartupActivity once mobile data or Wi-Fi
 * is online. While resumed, a receiver listens for connectivity broadcasts. When the network is
 * up, it hides the error text with an animation and then starts StartupActivity with this
 * activity's intent data and a delayed finish. onCreate checks once straight away in case the
 * network is already up. The receiver is registered in onResume and unregistered in both onPause
 * and onSaveInstanceState.
 */
package com.mivilin.joinme.startup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.util.AnimationUtils2;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.NetworkUtils;
import com.mivilin.joinme.util.OrientationUtils;
import com.mivilin.joinme.util.ReceiverHelper;

public class NoNetworkActivity extends AppCompatActivity {
    private static final Logger log = LoggerFactory.getLogger(NoNetworkActivity.class);

    private BroadcastReceiver connectivityReceiver;
    private TextView errorTextView;

    /**
     * Runs before the layout is set. When the network is already up it launches startup right
     * away, though onCreate still goes on to set the content.
     */
    private void handleMonkeyStart() {
        if (NetworkUtils.hasAnyMobileOrWifiOnline(this)) {
            log.warn("NoNetworkActivity was started by a monkey!!!");
            launchStartupWithTransition();
            AnimationUtils2.finishDelayed(this);
        }
    }

    private void onConnectivityChanged(Context context) {
        if (NetworkUtils.hasAnyMobileOrWifiOnline(context)) {
            log.info("onReceive: network became available");
            // The startup activity is launched only after the hide animation ends, so the text
            // disappears first.
            AnimationUtils2.revealHideCentered(errorTextView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    launchStartupWithTransition();
                    AnimationUtils2.finishDelayed(NoNetworkActivity.this);
                }
            });
        }
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            // Clearing the field makes a second call a no-op, since unregistering a receiver that
            // is not registered throws IllegalArgumentException.
            connectivityReceiver = null;
        }
    }

    private void launchStartupWithTransition() {
        log.info("launchStartupWithTransition called");
        try {
            // The original intent's data is copied onto a new intent for StartupActivity.
            Intent restartServiceIntent = DeviceUtils.copyIntentData(getIntent(), new Intent(this, StartupActivity.class));
            restartServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(restartServiceIntent);
            // Together with FLAG_ACTIVITY_NO_ANIMATION this turns off the window transition, so
            // the switch shows no animation.
            getWindow().setWindowAnimations(0);
        } catch (NullPointerException ex) {
            log.error("Error starting NoNetworkActivity: " + ex);
        }
    }

    private void showErrorTextAnimated() {
        View root = this.findViewById(R.id.splashRoot);
        errorTextView = root.findViewById(R.id.errorText);
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The error text is revealed 500 ms after onCreate, from a runnable posted on the
                // root view.
                AnimationUtils2.revealShowCentered(errorTextView, null);
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.info("onCreate called");

        handleMonkeyStart();

        setContentView(R.layout.no_network_splash);
        OrientationUtils.lockPortraitIfPhone(this);
        showErrorTextAnimated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.info("onDestroy called");
    }

    @Override
    protected void onPause() {
        unregisterConnectivityReceiver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().e("no_network_splash");
        // A new receiver is made on each resume, because onPause drops the previous one.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only connectivity-change broadcasts are acted on; any other action is ignored.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    onConnectivityChanged(context);
                }
            }
        };
        ReceiverHelper.registerActions(this, connectivityReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Unregistering here as well as in onPause stops connectivity updates once state is saved;
        // the null check keeps the second call harmless.
        unregisterConnectivityReceiver();
        super.onSaveInstanceState(outState);
    }
}
