package com.mivilin.joinme.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app ends itself after ten minutes in the background with no meeting (IdleShutdownTracker). */
@RunWith(RobolectricTestRunner.class)
public class IdleExitTest {

    /** Ten minutes after Back on home the app closes; the core confirms its shutdown at once, so the process ends then. */
    @Test
    public void idleAppEndsAfterTenMinutes() {
        AppHost host = new AppHost();
        String background = host.steps("back; back; wait 599");
        assertTrue(background, background.startsWith("Screen: (home; in the background)"));
        assertFalse(host.ended());

        host.steps("wait 2");
        assertTrue(host.ended());
    }
}
