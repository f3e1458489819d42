package com.mivilin.joinme;

import com.mivilin.joinme.common.SIntlPhoneNumber;

import java.util.List;

/**
 * The default international dial-in line: the number chosen for this device out of the allowed
 * numbers, the access code dialed after it and an optional passcode.
 */
public final class DefaultPhoneLine implements CallInfo {

    private final SIntlPhoneNumber number;
    private final String accessCode;
    private final List<SIntlPhoneNumber> numbers;
    private final String passcode;

    public DefaultPhoneLine(SIntlPhoneNumber number, String accessCode, List<SIntlPhoneNumber> numbers, String passcode) {
        this.number = number;
        this.accessCode = accessCode;
        this.numbers = numbers;
        this.passcode = passcode;
    }

    /**
     * The chosen number; the other getters below return the same number under the names the
     * screens use.
     */
    public SIntlPhoneNumber getDefaultNumber() {
        return number;
    }

    public SIntlPhoneNumber getPhoneLine() {
        return number;
    }

    public SIntlPhoneNumber getIntlNumber() {
        return number;
    }

    public SIntlPhoneNumber getPhoneNumber() {
        return number;
    }

    public SIntlPhoneNumber getNumber() {
        return number;
    }

    public SIntlPhoneNumber getSelectedNumber() {
        return number;
    }

    public SIntlPhoneNumber rawNumber() {
        return number;
    }

    /**
     * All numbers of the line, in the order given.
     */
    public List<SIntlPhoneNumber> getNumbers() {
        return numbers;
    }

    public List<SIntlPhoneNumber> getAllowedNumbers() {
        return numbers;
    }

    public List<SIntlPhoneNumber> getPhoneNumbers() {
        return numbers;
    }

    public List<SIntlPhoneNumber> c() {
        return numbers;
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

    public String getPasscode() {
        return passcode;
    }
}
