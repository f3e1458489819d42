package com.mivilin.joinme.fcm;

/**
 * Told when the push message token changes.
 */
public interface FcmTokenHandler {
    void updateToken(String token);
}
