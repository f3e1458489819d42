package com.mivilin.joinme.fcm;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.ICommon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Locale;

/**
 * Registers the device for push messages with the meeting service, through the core, while an
 * account is signed in. The token comes from the messaging service and is kept in the
 * preferences; the device id the service returns is kept too and sent with later registrations.
 */
public class FcmManager implements FcmTokenHandler {

    private static final Logger LOG = LoggerFactory.getLogger(FcmManager.class);

    private final ICommon common;
    private final IPreferences preferences;
    /**
     * True between register and unregister, so a new token is passed on only while registered.
     */
    private boolean registered;

    public FcmManager(ICommon common, IPreferences preferences) {
        this.common = common;
        this.preferences = preferences;
    }

    public void register() {
        registered = true;
        String token = preferences.getFcmToken();
        if (TextUtils.isEmpty(token)) {
            token = FirebaseInstanceId.getInstance().getToken();
            if (token != null) {
                preferences.setFcmToken(token);
            }
        }
        if (TextUtils.isEmpty(token)) {
            // Registration happens once the token arrives, in updateToken.
            LOG.info("register: no token yet");
            return;
        }
        sendToken(token);
    }

    public void unregister() {
        registered = false;
        common.opUnregisterForRemoteNotifications();
    }

    @Override
    public void updateToken(String token) {
        if (registered && !TextUtils.isEmpty(token)) {
            sendToken(token);
        }
    }

    /**
     * The core's answer to a registration: on success the service's id for this device.
     */
    public void registerDevice(boolean success, String deviceId) {
        LOG.info("registerDevice success=" + success);
        if (success && !TextUtils.isEmpty(deviceId)) {
            preferences.setDeviceId(deviceId);
        }
    }

    public void unregisterDevice(boolean success) {
        LOG.info("unregisterDevice success=" + success);
    }

    private void sendToken(String token) {
        String deviceId = preferences.getDeviceId();
        common.opRegisterForRemoteNotificationsWithDeviceToken(token, Locale.getDefault().toString(),
                deviceId != null ? deviceId : "");
    }
}
