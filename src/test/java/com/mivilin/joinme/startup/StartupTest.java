package com.mivilin.joinme.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.preonboarding.PreOnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final List<String> events = new ArrayList<>();

    /** Launcher → AppService → core reset → "initDone" → JoinMeActivity with the home screen's landing page, as a guest. */
    @Test
    public void launcherReachesTheHomeScreen() {
        String home = new AppHost().steps("launch; back");

        assertTrue(home, home.startsWith("Screen: JoinMeActivity [Home2Fragment [Home2LandingFragment]]"));
        AppController app = AppGlobals.requireApp();
        assertTrue(app.isRunning());
        assertFalse(app.getAccount().isRegisteredUser());
        assertFalse(app.getHasProFeatures());
    }

    /** Offline, the start shows the no-network page with its message; the network's return goes on to home. */
    @Test
    public void offlineStartWaitsForTheNetwork() {
        AppHost host = new AppHost();
        String offline = host.steps("network off; launch");

        assertTrue(offline, offline.startsWith("Screen: NoNetworkActivity"));
        assertTrue(offline, offline.contains("Check your network connection"));

        host.steps("network on; back");
        assertTrue(host.screen(), host.screen().startsWith("Screen: JoinMeActivity [Home2Fragment [Home2LandingFragment]]"));
    }

    /** A service that refuses this version: "Update required", and home never opens over it; Update hands on the store page and ends the process. */
    @Test
    public void refusedVersionAsksForAnUpdate() {
        AppHost host = new AppHost().onEvent(events::add);
        String screen = host.steps("server min-version 6.0; launch; wait 3");

        assertTrue("home opened over the dialog: " + screen, screen.startsWith("Screen: StartupActivity\nDialog:"));
        assertTrue(screen, screen.contains("Update required"));

        host.steps("tap Update");
        assertTrue(host.ended());
        assertTrue(events.toString(), events.contains("Other app: android.intent.action.VIEW market://details?id=com.mivilin.joinme"));
    }

    /** The welcome pages of a new install: Continue through three pages, then "Let's start" returns home. */
    @Test
    public void welcomePagesLeadHome() {
        AppHost host = new AppHost();
        assertTrue(host.steps("launch").contains("Meet on the go"));
        assertTrue(host.steps("tap Continue").contains("Share anything"));
        assertTrue(host.steps("tap Continue").contains("Continue your meeting"));

        host.steps("tap Let's start");
        assertEquals(JoinMeActivity.class, host.topActivity().getClass());
        assertFalse(host.screen().contains("Let's start"));
    }

    /** Back on the first welcome page leaves the pages for home. */
    @Test
    public void backLeavesTheWelcomePages() {
        AppHost host = new AppHost();
        host.steps("launch");
        assertEquals(PreOnboardingActivity.class, host.topActivity().getClass());

        host.steps("back");
        assertEquals(JoinMeActivity.class, host.topActivity().getClass());
    }
}
