package com.mivilin.joinme.common;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeUIOperationsTest {

    /** A connection error reaches the app: Connect without the network says so, instead of spinning on. */
    @Test
    public void connectionErrorIsShown() {
        String screen = new AppHost().steps("launch; back; tap Join; type 123 456 789; network off; tap Connect");

        assertTrue(screen, screen.contains("Could not join the meeting: network error."));
    }
}
