package com.mivilin.joinme.ui.view;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dismiss listener of onboarding tips: it records the dismissal in the log. It serves both dialog
 * and popup based tips.
 */
public class DismissListener implements DialogInterface.OnDismissListener, PopupWindow.OnDismissListener {

    private static final Logger LOG = LoggerFactory.getLogger(DismissListener.class);

    @Override
    public void onDismiss(DialogInterface dialog) {
        LOG.debug("onboarding tip dismissed");
    }

    @Override
    public void onDismiss() {
        LOG.debug("onboarding tip dismissed");
    }
}
