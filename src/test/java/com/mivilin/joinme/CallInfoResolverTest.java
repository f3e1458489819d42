/*
 * Checks CallInfoResolver.resolve, which weighs a call line's number against the SIM country to
 * decide whether the call counts as international. Each case first sets the SIM country on
 * Robolectric's TelephonyManager shadow for the application context, then resolves against that
 * same context.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mivilin.joinme.common.SIntlPhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallInfoResolverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The SIM country must be set before resolve runs, because resolve receives the context whose
     * TelephonyManager the shadow controls.
     */
    private CallInfoResolver resolve(String simCountry, CallInfo line) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        return CallInfoResolver.resolve(context, line);
    }

    /**
     * Builds a default phone line that offers one number, in the given country code.
     */
    private static DefaultPhoneLine line(String countryCode) {
        SIntlPhoneNumber number = new SIntlPhoneNumber("City", "+1 555 0100", countryCode, "Country", "Region", 1);
        return new DefaultPhoneLine(number, "123456789", Collections.singletonList(number), "");
    }

    /** A number of another country than the SIM's is an international call, named by its country; case aside. */
    @Test
    public void numberOfAnotherCountryIsInternational() {
        // SIM "us" against a GB number resolves, and the target is the number's country code,
        // "GB".
        CallInfoResolver abroad = resolve("us", line("GB"));
        assertTrue(abroad.isResolved());
        assertEquals("GB", abroad.getTarget());
        // Lower-case "us" against "US" counts as the same country, so nothing is resolved.
        assertFalse(resolve("us", line("US")).isResolved());
    }

    /** The account's own conference line is dialed as it is. */
    @Test
    public void ownConferenceLineIsDialedDirectly() {
        // A CallInNumbers line stays unresolved even though its +44 number differs from the SIM's
        // "us".
        assertFalse(resolve("us", new CallInNumbers("+44 20 7946 0000", "987654321")).isResolved());
    }
}
