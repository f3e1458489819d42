/*
 * Forwards two older method names to EmailBodyBuilder, so callers still using them get the same
 * call-in text.
 */
package com.mivilin.joinme.util;

import android.content.res.Resources;

import com.mivilin.joinme.CallInNumbers;
import com.mivilin.joinme.DefaultPhoneLine;
import com.mivilin.joinme.common.SIntlPhoneNumber;

import java.util.List;

/**
 * The call-in messages of EmailBodyBuilder under their older names.
 */
public class CallInDetailsFormatter extends EmailBodyBuilder {

    /**
     * Takes the line info with a list of numbers, while buildOwnLineMessage needs only
     * CallInNumbers.
     */
    public static String buildIntlMessage(Resources resources, DefaultPhoneLine info, List<SIntlPhoneNumber> numbers) {
        return buildMultiNumberEmail(resources, info, numbers);
    }

    public static String buildOwnLineMessage(Resources resources, CallInNumbers info) {
        return buildConferenceEmail(resources, info);
    }
}
