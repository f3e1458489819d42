/*
 * Makes sure the saved international phone number is one the current phone line allows, saving the
 * line's default number when the saved one is not in its allowed list.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.SIntlPhoneNumber;

public class IntlPhoneNumberHelper {
    public static void updateIntlPhoneNumber(
            IPreferences applicationPreferences, CallInfo callInfo) {
        // Any CallInfo that is not a DefaultPhoneLine leaves the preference untouched.
        if (callInfo instanceof DefaultPhoneLine) {
            DefaultPhoneLine defaultPhoneLine = (DefaultPhoneLine) callInfo;
            SIntlPhoneNumber existingIntlPhoneNumber = applicationPreferences.getIntlPhoneNumber();
            if (!defaultPhoneLine.getAllowedNumbers().contains(existingIntlPhoneNumber)) {
                applicationPreferences.setIntlPhoneNumber(
                        defaultPhoneLine.getDefaultNumber());
            }
        }
    }
}
