package com.mivilin.joinme;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Keeps an e-mail address that the user typed into the survey out of the analytics event in plain
 * text: it is sent Base64-encoded, and an empty address stays empty.
 */
public final class PrivacyUtils {
    private PrivacyUtils() {
    }

    public static String getPrivacy(String email) {
        if (email == null || email.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(email.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
