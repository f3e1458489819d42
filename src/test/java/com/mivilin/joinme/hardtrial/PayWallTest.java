package com.mivilin.joinme.hardtrial;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.common.generated.TrialState;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paywall, for an account that the service holds in a hard trial (set here, in test code). */
@RunWith(RobolectricTestRunner.class)
public class PayWallTest {

    private final AppHost host = new AppHost();

    /** A hard trial that has just run out: the service's reset names the paywall page, and home shows the paywall. */
    @Test
    public void hardTrialRunOutShowsThePaywall() {
        host.steps("back; tap Log in; signin ann@example.com; tap Skip");
        MeetingCore.get().setTrial(TrialState.ExpiredNow);

        String paywall = host.steps("tap Profile; menu Log out; tap Log out; tap Log in; signin ann@example.com");
        assertTrue(paywall, paywall.startsWith("Screen: JoinMeActivity [PayWallFragment]"));
        assertTrue(paywall, paywall.contains("Your trial has ended") && paywall.contains("Button: OK"));
        assertTrue(host.steps("tap OK").startsWith("Screen: JoinMeActivity [Home2Fragment [Home2LandingFragment]]"));
    }
}
