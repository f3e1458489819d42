/*
 * Activity that delegates to a GuardianActivity helper. onCreate builds the helper and hands it
 * this activity, sendToGuardian forwards to it, and onDestroy drops the reference, so
 * sendToGuardian works only between those two callbacks.
 */
package com.mivilin.joinme;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.guardian.GuardianActivity;

public class GuardianProxy extends FragmentActivity  {

    public static final String TAG = "GuardianProxy";

    GuardianActivity realScreen = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        realScreen = new GuardianActivity();
        realScreen.onCreate(this);
    }

    public void sendToGuardian() {
        realScreen.sendToGuardian();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realScreen = null;
    }
}
