/*
 * Keeps a background view, an optional title and an optional icon in line with the current
 * account. register applies the state at once and then reapplies it on every "accountStateChanged"
 * broadcast until unregister is called. A custom background image is shown only for a pro account
 * with a non-empty, non-default background link; otherwise the splash image and the title are
 * shown. The icon is visible exactly when the account can't use pro features.
 */
package com.mivilin.joinme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.BroadcastManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.ui.view.BackgroundView;
import com.mivilin.joinme.util.ReceiverHelper;

/**
 * Updates the background view from the account's personal background whenever the account changes.
 */
public final class BackgroundUpdater
{
    private static final Logger LOG = LoggerFactory.getLogger(BackgroundUpdater.class);

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            if (backgroundView != null) {
                updateBackground();
            }
        }
    };

    private final BroadcastManager broadcastManager;
    private final BackgroundView backgroundView;
    private final TextView titleView;
    private final ImageView iconView;

    public BackgroundUpdater(BroadcastManager broadcastManager, BackgroundView backgroundView, TextView titleView, ImageView iconView) {
        this.broadcastManager = broadcastManager;
        this.backgroundView = backgroundView;
        this.titleView = titleView;
        this.iconView = iconView;
    }

    private void updateBackground()
    {
        LOG.debug("update called");
        if (backgroundView == null) {
            return;
        }
        AppController app = AppGlobals.getApp();
        if (app == null) {
            return;
        }
        // These defaults stand for the case with no account: splash image, visible title and
        // visible icon.
        String backgroundLink = null;
        boolean isPro = false;
        boolean isDefault = true;
        SAccount account = app.getAccount();

        if (account != null) {
            isPro = account.canUseProFeatures();
            backgroundLink = account.getPersonalBackgroundLink();
            isDefault = account.isDefaultPersonalBackground();
            LOG.debug("update: [" + backgroundLink + "], isPro: [" + isPro + "], isDefault: [" + isDefault
                    + "]");
        }

        // Any one of an empty link, no pro features or a default background falls back to the
        // splash. For example, a pro account whose link is set but marked default still gets the
        // splash.
        if (TextUtils.isEmpty(backgroundLink) || !isPro || isDefault) {
            backgroundView.showSplashImage();
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            backgroundView.loadImage(Uri.parse(backgroundLink));
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }

        if (iconView != null) {
            iconView.setVisibility(isPro ? View.GONE : View.VISIBLE);
        }
    }

    public void register() {
        if (backgroundView != null) {
            // Without a background view nothing is registered. The immediate update covers the
            // state that exists before the first broadcast arrives.
            broadcastManager.register(receiver, ReceiverHelper.createIntentFilter("accountStateChanged"));
            updateBackground();
        }
    }

    public void unregister() {
        broadcastManager.unregister(receiver);
    }
}
