/*
 * Saves the checkbox state of the recording-processed dialog to app settings on every toggle. The
 * choice is stored whether or not the user then presses OK.
 */
package com.mivilin.joinme.presenter;

import android.widget.CompoundButton;

import com.mivilin.joinme.application.AppServices;

final class DontShowAgainListener implements CompoundButton.OnCheckedChangeListener {
    public static final DontShowAgainListener INSTANCE = new DontShowAgainListener();

    DontShowAgainListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppServices.getAppModel().getSettings().setRecordingProcessedShouldNotShow(isChecked);
    }
}
