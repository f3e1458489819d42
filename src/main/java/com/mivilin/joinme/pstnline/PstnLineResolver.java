/*
 * Chooses the default dial-in line for a conference from a list of international numbers.
 * getCallInfo asks DialInfoFactory.findDefaultNumber, guided by the preferred number in
 * preferences and the SIM's country code, and wraps any match in a DefaultPhoneLine with the
 * viewer code and the full list. It returns null when no number is found. The constructor runs
 * this once and writes the outcome back to the preferences.
 */
package com.mivilin.joinme.pstnline;

import android.content.Context;

import com.mivilin.joinme.ConferenceState;
import com.mivilin.joinme.CallInfo;
import com.mivilin.joinme.DefaultPhoneLine;
import com.mivilin.joinme.DialInfoFactory;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.IntlPhoneNumberHelper;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.util.NetworkUtils;

import java.util.List;

public final class PstnLineResolver implements ConferenceState {

    private final Context context;

    private final IPreferences preferences;

    private final String viewerCode;

    private final List<SIntlPhoneNumber> numbers;

    private boolean resolved;

    @Override
    public boolean usesOwnConferenceLine() {
        return this.resolved;
    }

    @Override
    public CallInfo getCallInfo() {
        // Nothing is cached; each call recomputes from the current preferences and SIM country, so
        // a later call can see the value the constructor wrote back.
        SIntlPhoneNumber defaultNumber = DialInfoFactory.findDefaultNumber(this.numbers, this.preferences.getIntlPhoneNumber(), null, NetworkUtils.getSimCountryIso(this.context));
        if (defaultNumber != null) {
            return new DefaultPhoneLine(defaultNumber, this.viewerCode, this.numbers, "");
        }
        return null;
    }

    public PstnLineResolver(Context context, IPreferences preferences, String viewerCode, List<SIntlPhoneNumber> numbers) {
        // Each check fails fast on a null argument, before any field is assigned.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(viewerCode, "viewerCode");
        Intrinsics.checkNotNullParameter(numbers, "numbers");
        this.context = context;
        this.preferences = preferences;
        this.viewerCode = viewerCode;
        this.numbers = numbers;
        // This runs after every field is assigned because getCallInfo reads them. The resolved
        // line, possibly null, is written back to the preferences.
        IntlPhoneNumberHelper.updateIntlPhoneNumber(preferences, getCallInfo());
    }
}
