package com.mivilin.joinme;

import android.content.Intent;

import com.mivilin.joinme.application.AppController;

/**
 * Carries out the action an intent names (for example a notification button's). Returns false
 * for an intent it does not handle.
 */
public interface IntentActionHandler {
    boolean handleAction(AppController appController, Intent intent);
}
