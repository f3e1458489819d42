package com.mivilin.joinme;

import android.content.Context;

import com.mivilin.joinme.util.NetworkUtils;

/**
 * Tells whether dialing a line is an international call from this device's SIM country, and the
 * country of the dialed number (the target the warning names).
 */
public final class CallInfoResolver {

    private final boolean resolved;
    private final String target;

    private CallInfoResolver(boolean resolved, String target) {
        this.resolved = resolved;
        this.target = target;
    }

    /**
     * Only a default line has a number with a country; its call is international when the SIM
     * country is known and differs from it. Other lines are dialed directly.
     */
    public static CallInfoResolver resolve(Context context, CallInfo callInfo) {
        if (callInfo instanceof DefaultPhoneLine) {
            String numberCountry = ((DefaultPhoneLine) callInfo).getPhoneLine().getCountryCode();
            String simCountryIso = NetworkUtils.getSimCountryIso(context);
            boolean international = simCountryIso != null && !simCountryIso.equalsIgnoreCase(numberCountry);
            return new CallInfoResolver(international, numberCountry);
        }
        return new CallInfoResolver(false, null);
    }

    public boolean isResolved() {
        return resolved;
    }

    public String getTarget() {
        return target;
    }
}
