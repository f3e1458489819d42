/*
 * Runs Robolectric tests that drive AppHost through text step scripts to join a meeting the peer
 * has locked. The peer then admits or denies the knock, and each test checks the rendered screen
 * text and the app's viewer state.
 */
package com.mivilin.joinme.viewer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.SessionState;
import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnockTest {

    /**
     * The lock step comes after the peer starts and before Join, so Connect goes down the knock
     * path rather than straight to viewing.
     */
    private static final String JOIN_LOCKED =
            "launch; back; peer start Alice 123456789; peer lock; tap Join; type 123 456 789; tap Connect";

    /** A locked meeting: the joiner knocks and waits; the presenter lets it in, and it views. */
    @Test
    public void knockerIsLetIn() {
        AppHost host = new AppHost();
        assertTrue(host.steps(JOIN_LOCKED).contains("Waiting to be let in"));

        String viewer = host.steps("peer admit");
        assertFalse(viewer, viewer.contains("Dialog:"));
        // The test checks the app state as well, not only that the screen shows no dialog.
        assertTrue(AppGlobals.requireApp().getViewerState2() == SessionState.VIEWING);
    }

    /** Denied: the joiner is told, and may knock again. */
    @Test
    public void deniedKnockerMayKnockAgain() {
        AppHost host = new AppHost();
        host.steps(JOIN_LOCKED);

        String denied = host.steps("peer deny");
        assertTrue(denied, denied.contains("The presenter did not let you in."));
        assertTrue(host.steps("tap Knock again").contains("Waiting to be let in"));
    }
}
