package com.mivilin.joinme;

import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SPSTNInfo;

import java.util.List;

/**
 * Makes the CallInfo of a meeting's PSTN info and picks the default international number.
 */
public final class DialInfoFactory {

    private DialInfoFactory() {
    }

    /**
     * An own conference line gives CallInNumbers; otherwise the default line with the number that
     * findDefaultNumber picks, or null when it picks none.
     */
    public static CallInfo create(SPSTNInfo pstnInfo, String accessCode, SIntlPhoneNumber preferred, String simCountryIso) {
        if (pstnInfo.isUseOwnConferenceLine()) {
            return new CallInNumbers(pstnInfo.getConferencePhoneNumber(), accessCode);
        }
        List<SIntlPhoneNumber> numbers = pstnInfo.getIntlPhoneNumberList();
        SIntlPhoneNumber number = findDefaultNumber(numbers, preferred, pstnInfo.getDefaultIntlPhoneNumber(), simCountryIso);
        return number != null ? new DefaultPhoneLine(number, accessCode, numbers, "") : null;
    }

    /**
     * The preferred number when the list holds it, else the first number of the SIM's country
     * (ignoring case), else the fallback, which may be null.
     */
    public static SIntlPhoneNumber findDefaultNumber(List<SIntlPhoneNumber> numbers, SIntlPhoneNumber preferred,
                                                     SIntlPhoneNumber fallback, String simCountryIso) {
        if (preferred != null && numbers.contains(preferred)) {
            return preferred;
        }
        if (simCountryIso != null) {
            for (SIntlPhoneNumber number : numbers) {
                if (simCountryIso.equalsIgnoreCase(number.getCountryCode())) {
                    return number;
                }
            }
        }
        return fallback;
    }
}
