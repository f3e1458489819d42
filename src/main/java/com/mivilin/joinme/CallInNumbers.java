package com.mivilin.joinme;

/**
 * The account's own conference line: one number and the access code that is dialed after it.
 */
public final class CallInNumbers implements CallInfo {

    private final String number;
    private final String accessCode;

    public CallInNumbers(String number, String accessCode) {
        this.number = number;
        this.accessCode = accessCode;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoneNumber() {
        return number;
    }

    public String audioOnlyNumber() {
        return number;
    }

    public String b() {
        return number;
    }

    public String getAccessCode() {
        return accessCode;
    }

    /**
     * The access code is dialed as the extension after the number.
     */
    public String getExtension() {
        return accessCode;
    }

    public String getConferenceId() {
        return accessCode;
    }

    public String a() {
        return accessCode;
    }
}
