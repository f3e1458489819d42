/*
 * Builds plain-text email bodies with dial-in details for a meeting: a list of international
 * numbers, a join invitation, or one conference number. Each builder fills one StringBuilder in
 * sections, and appendSeparator puts a blank line between sections only once the body has text.
 * Dial strings come from DialStringFormatter with an empty third argument. Access codes are shown
 * either as digits only or dash-grouped through PhoneTextUtils. Every body ends with the signature
 * string, appended with no separator before it.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mivilin.joinme.CallInNumbers;
import com.mivilin.joinme.CallInfo;
import com.mivilin.joinme.DefaultPhoneLine;
import com.mivilin.joinme.DialStringFormatter;
import com.mivilin.joinme.R;
import com.mivilin.joinme.common.SIntlPhoneNumber;

import java.util.List;

public class EmailBodyBuilder {

    /**
     * Lists each number as "City (Country):" followed by its dial string with the line's access
     * code. The heading is singular for zero or one number and plural for two or more. When the
     * access code is not empty, a manual-entry section follows that shows the code dash-grouped,
     * e.g. "123456789" as "123-456-789", and a link built from the code, filled into the
     * international-numbers string as $1.
     */
    public static String buildMultiNumberEmail(Resources resources, DefaultPhoneLine info, List<SIntlPhoneNumber> numbers) {
        StringBuilder body = new StringBuilder();

        appendSeparator(body);
        if (numbers.size() > 1) {
            body.append(resources.getString(R.string.COMMON_EMAIL_BODY_MULTIPLE_CONFERENCE_NUMBERS));
        } else {
            body.append(resources.getString(R.string.COMMON_EMAIL_BODY_CONFERENCE_NUMBER));
        }

        // Read once because the same code goes into every number's dial string and into the
        // manual-entry section.
        String accessCode = info.getAccessCode();
        for (SIntlPhoneNumber intlNumber: numbers) {
            appendSeparator(body);
            body.append(intlNumber.getCity());
            body.append(" (");
            body.append(intlNumber.getCountryFullName());
            body.append("):\n");
            String dialString = intlNumber.getPhoneNumber();
            String email = DialStringFormatter.buildDialString(dialString, accessCode, "");
            body.append(email);
        }
        if (!TextUtils.isEmpty(accessCode)) {
            String formattedCode = PhoneTextUtils.formatPhoneNumber(accessCode);
            appendSeparator(body);
            body.append(resources.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_MANUAL_ENTER)).append('\n');
            body.append(formattedCode);
            String accessCodeLink = "https://meeting.example/intphone/" + accessCode;
            body.append(PhoneTextUtils.formatResource(resources, R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_INTERNATIONAL_NUMBERS, accessCodeLink));
        }

        body.append(resources.getString(R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_SIGNATURE));
        return body.toString();
    }

    /**
     * Chooses the code section from the runtime type of callerInfo. A CallInNumbers fills
     * conferenceCode, which is shown later as digits only. A DefaultPhoneLine fills
     * conferenceIntlCode, which is shown dash-grouped with the international-numbers link. Any
     * other type, or null, leaves the dial string empty and adds no code section. meetingStarted
     * only selects the host or client wording. With the code "123-456-789", a CallInNumbers yields
     * "123456789" and a DefaultPhoneLine yields "123-456-789".
     */
    public static String buildJoinEmail(Context context, boolean meetingStarted, String joinUrl, CallInfo callerInfo) {
        StringBuilder body = new StringBuilder();

        String conferenceDialString = "";
        String conferenceCode = "";
        String conferenceIntlCode = "";
        if (callerInfo instanceof CallInNumbers) {
            CallInNumbers conferenceInfo = (CallInNumbers) callerInfo;
            conferenceDialString = DialStringFormatter.buildDialString(
                    conferenceInfo.getPhoneNumber(),
                    conferenceInfo.getAccessCode(),
                    "");
            conferenceCode = conferenceInfo.getAccessCode();
        } else if (callerInfo instanceof DefaultPhoneLine) {
            DefaultPhoneLine defaultPhoneInfo = (DefaultPhoneLine)callerInfo;
            conferenceDialString = DialStringFormatter.buildDialString(
                    defaultPhoneInfo.getIntlNumber().getPhoneNumber(),
                    defaultPhoneInfo.getAccessCode(),
                    "");
            conferenceIntlCode = defaultPhoneInfo.getAccessCode();
        }
        appendSeparator(body);
        if (meetingStarted) {
            body.append(PhoneTextUtils.getFormattedString(context, R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_HOST_JOIN, joinUrl));
            body.append(PhoneTextUtils.getFormattedString(context, R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_HOST_CONFERENCE_NUMBER, conferenceDialString));
        } else {
            body.append(PhoneTextUtils.getFormattedString(context, R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_CLIENT_JOIN, joinUrl));
            body.append(PhoneTextUtils.getFormattedString(context, R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_CLIENT_CONFERENCE_NUMBER, conferenceDialString));
        }
        if (!TextUtils.isEmpty(conferenceCode)) {
            appendSeparator(body);
            body.append(context.getResources().getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_MANUAL_ENTER)).append('\n');
            body.append(PhoneTextUtils.digitsOnly(conferenceCode));
        }
        if (!TextUtils.isEmpty(conferenceIntlCode)) {
            String formattedCode = PhoneTextUtils.formatPhoneNumber(conferenceIntlCode);
            appendSeparator(body);
            body.append(context.getResources().getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_MANUAL_ENTER)).append('\n');
            body.append(formattedCode);
            String accessCodeLink = "https://meeting.example/intphone/" + conferenceIntlCode;
            body.append(PhoneTextUtils.formatResource(context.getResources(), R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_INTERNATIONAL_NUMBERS, accessCodeLink));
        }
        body.append(context.getResources().getString(R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_SIGNATURE));
        return body.toString();
    }

    /**
     * Returns exactly what buildJoinEmail returns for the same arguments.
     */
    public static String buildInvitation(Context context, boolean meetingStarted, String joinUrl, CallInfo callerInfo) {
        return buildJoinEmail(context, meetingStarted, joinUrl, callerInfo);
    }

    /**
     * Shows one number's dial string and its access code with non-digits removed. When
     * selectedInfo is null, only the heading, the blank line already added by the second
     * separator, and the signature remain.
     */
    public static String buildConferenceEmail(Resources resources, CallInNumbers selectedInfo) {
        StringBuilder body = new StringBuilder();
        appendSeparator(body);
        body.append(resources.getString(R.string.COMMON_EMAIL_BODY_CONFERENCE_NUMBER));
        appendSeparator(body);
        if (selectedInfo != null) {
            String number = selectedInfo.getPhoneNumber();
            String accessCode = selectedInfo.getAccessCode();
            String emailNumber = DialStringFormatter.buildDialString(number, accessCode, "");
            body.append(emailNumber);
            String formattedCode = PhoneTextUtils.digitsOnly(accessCode);
            appendSeparator(body);
            body.append(resources.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_MANUAL_ENTER)).append('\n');
            body.append(formattedCode);
        }
        body.append(resources.getString(R.string.COMMON_STARTUP_BUBBLE_EMAIL_BODY_SIGNATURE));
        return body.toString();
    }

    /**
     * Adds nothing to an empty body, so the first section starts at the very top with no leading
     * blank lines.
     */
    private static void appendSeparator(StringBuilder body) {
        if (body.length() > 0) {
            body.append("\n\n");
        }
    }
}
