/*
 * Opens without any layout, queues a NO_SIM_IN_DEVICE modal with the shared DialogManager and
 * finishes at once, so displaying the modal is left to DialogManager.
 */
package com.mivilin.joinme.pstnline;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.dialog.DialogManager;
import com.mivilin.joinme.dialog.ModalDialogData;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NoSimCardModalActivity extends AppCompatActivity {

    public Map<Integer, View> viewCache;

    public NoSimCardModalActivity() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModalDialogData data = new ModalDialogData(ModalDialogData.DialogType.NO_SIM_IN_DEVICE);
        DialogManager dialogManager = AppGlobals.getDialogManager();
        // When there is no DialogManager nothing is queued, but the activity still finishes below.
        if (dialogManager != null) {
            dialogManager.addDialog(data);
        }
        finish();
    }
}
