/*
 * Checks PaywallChecker.INSTANCE.paywallStateOf: both expired-trial page URLs map to
 * HARD_TRIAL_PAY_WALL, with or without a query and in any letter case, while another page URL and
 * null map to NONE.
 */
package com.mivilin.joinme.util;

import static org.junit.Assert.assertEquals;

import com.mivilin.joinme.util.PaywallChecker.PaywallState;

import org.junit.Test;

public class PaywallCheckerTest {

    @Test
    public void eitherExpiredTrialPageInAnyCaseIsTheHardPaywall() {
        PaywallChecker checker = PaywallChecker.INSTANCE;
        assertEquals(PaywallState.HARD_TRIAL_PAY_WALL,
                checker.paywallStateOf("https://site.example/ExpiredHardTrial.aspx?u=1"));
        assertEquals(PaywallState.HARD_TRIAL_PAY_WALL,
                checker.paywallStateOf("https://site.example/trialexpiredhighlightpurl.ASPX"));
        assertEquals(PaywallState.NONE, checker.paywallStateOf("https://site.example/Upgrade.aspx"));
        // A null URL yields NONE rather than throwing.
        assertEquals(PaywallState.NONE, checker.paywallStateOf(null));
    }
}
