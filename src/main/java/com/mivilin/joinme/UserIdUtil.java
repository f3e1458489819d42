package com.mivilin.joinme;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The user id that crash reports carry: a hash of the account's email address, so the address
 * itself is not sent.
 */
public final class UserIdUtil {

    private UserIdUtil() {
    }

    /**
     * SHA-256 of the trimmed, lower-cased address as hex; the same address always gives the same id.
     */
    public static String fromEmail(String email) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
