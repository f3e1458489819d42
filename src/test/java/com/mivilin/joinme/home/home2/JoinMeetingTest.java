/*
 * Checks joining another's meeting by code. A good code shows the viewer with the shared picture
 * drawn and offers the code again on the next join; an empty, unknown, malformed or full join
 * shows its reason and leaves no session. Each test starts a fresh AppHost and has a simulated
 * presenter start meeting 123456789.
 */
package com.mivilin.joinme.home.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinMeetingTest {

    /**
     * The code is typed with spaces, yet it must reach the meeting started as 123456789.
     */
    private static final String JOIN = "launch; back; peer start Alice 123456789; tap Join; type 123 456 789; tap Connect";

    /** Join by code: the viewer screen with the presenter's shared screen drawn in; the code is a recent one next time. */
    @Test
    public void joinByCodeShowsThePresentersScreen() {
        AppHost host = new AppHost();
        String viewer = host.steps(JOIN);

        assertTrue(viewer, viewer.startsWith("Screen: JoinMeActivity [ViewerFragment"));
        Bitmap shared = AppGlobals.requireApp().getSession2().getScreen().getScreenRenderer().getScreenBitmap();
        assertTrue(shared.getWidth() > 0);
        // A black centre pixel would mean the shared screen was never drawn into the bitmap.
        assertTrue("the picture was not drawn", shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2) != Color.BLACK);

        String join = host.steps("tap Exit; tap Leave meeting; tap Join; type 1");
        // Typing the first digit brings up a popup that lists the earlier code.
        assertTrue(join, join.contains("Popup:\n  MaterialTextView: 123456789"));
    }

    /** Codes the service refuses, and no code at all, each say why on the join page. */
    @Test
    public void refusedCodesSayWhy() {
        AppHost host = new AppHost();
        host.steps("launch; back; peer start Alice 123456789; tap Join");

        assertTrue(host.steps("tap Connect").contains("There is no meeting with that code."));
        assertTrue(host.steps("type 987 654 321; tap Connect").contains("That meeting code is not valid."));
        assertTrue(host.steps("clear; type nosuchlink; tap Connect").contains("There is no meeting with that code."));
        // Nine more participants join, so the app's own join finds the meeting full.
        for (int i = 1; i < 10; i++) {
            host.steps("peer join P" + i);
        }
        String full = host.steps("clear; type 123 456 789; tap Connect");
        assertTrue(full, full.contains("This meeting is full."));
        // The refused join leaves the app with no session.
        assertEquals(null, AppGlobals.requireApp().getSession2());
    }
}
