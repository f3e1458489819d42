/*
 * Builds a phone dial string from call information. The number comes first. When an extension is
 * present, two commas and the extension follow. When a passcode is present, a comma, a star and
 * the passcode follow, after normalizeSegment has reshaped the passcode. The whole string then
 * passes through PhoneTextUtils.normalizeDialString. formatTarget returns null for call info that
 * is neither CallInNumbers nor DefaultPhoneLine.
 */
package com.mivilin.joinme;

import android.text.TextUtils;

import com.mivilin.joinme.util.PhoneTextUtils;

public class DialStringFormatter {

    private static String normalizeSegment(String segment) {
        // A leading "*3" is dropped before PhoneTextUtils.digitsOnly runs. For example, "*3987"
        // becomes "987".
        if (segment.startsWith("*3")) {
            segment = segment.substring(2);
        }

        return PhoneTextUtils.digitsOnly(segment);
    }

    public static String formatTarget(CallInfo callInfo) {
        String dialString = null;
        if (callInfo instanceof CallInNumbers) {
            CallInNumbers dialableNumbers = (CallInNumbers) callInfo;
            // An empty passcode is passed here, so numbers of this type never get a passcode
            // segment.
            dialString = buildDialString(dialableNumbers.getNumber(), dialableNumbers.getExtension(), "");
        } else if (callInfo instanceof DefaultPhoneLine) {
            DefaultPhoneLine defaultPhoneLine = (DefaultPhoneLine) callInfo;
            dialString = buildDialString(defaultPhoneLine.getPhoneLine().getPhoneNumber(),
                    defaultPhoneLine.getExtension(), defaultPhoneLine.getPasscode());
        }

        return dialString;
    }

    public static String buildDialString(String number, String extension, String passcode) {
        StringBuilder phoneBuilder = new StringBuilder();
        phoneBuilder.append(number);
        if (!TextUtils.isEmpty(extension)) {
            // The commas act as dial pauses. For example, number "5551234" with extension "12" and
            // passcode "*3987" becomes "5551234,,12,*" plus the digitsOnly result for "987",
            // before the final normalization.
            phoneBuilder.append(',');
            phoneBuilder.append(',');
            phoneBuilder.append(extension);
        }
        if (!TextUtils.isEmpty(passcode)) {
            phoneBuilder.append(',');
            phoneBuilder.append('*');
            phoneBuilder.append(normalizeSegment(passcode));
        }
        return PhoneTextUtils.normalizeDialString(phoneBuilder.toString());
    }
}
