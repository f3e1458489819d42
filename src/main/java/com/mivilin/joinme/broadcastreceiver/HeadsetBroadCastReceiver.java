package com.mivilin.joinme.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivilin.joinme.util.LMIAudioOutputHandler;

/**
 * Registered by JoinMeFragmentActivity for ACTION_HEADSET_PLUG: a plugged headset turns the
 * speakerphone off, an unplugged one turns it on again.
 */
public class HeadsetBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            LMIAudioOutputHandler.changeAudioOutputReceiver(context, intent.getIntExtra("state", 0) == 1);
        }
    }
}
