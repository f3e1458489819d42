package com.mivilin.joinme.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnockingPeerTest {

    private static final String SIGN_IN = "launch; back; tap Log in; signin ann@example.com; tap Skip; ";

    private static final String PEOPLE = "tap Start; tap Share; tap People";

    /** Locking needs a subscription: a free account gets the app's message and the meeting stays open. */
    @Test
    public void freeAccountCannotLock() {
        AppHost host = new AppHost();
        host.steps(SIGN_IN + PEOPLE);

        String screen = host.steps("menu Lock meeting");
        assertTrue(screen, screen.contains("This feature needs an active subscription."));
        String joined = host.steps("peer join Bob; wait 1");
        assertTrue(joined, joined.contains("Bob joined"));
    }

    /** A paid presenter locks; knocks come one dialog after the other, each naming its knocker; Allow lets in, Deny not. */
    @Test
    public void knocksQueueOneDialogAfterTheOther() {
        AppHost host = new AppHost();
        host.steps(SIGN_IN);
        MeetingCore.get().setPaid(true);
        host.steps(PEOPLE + "; menu Lock meeting");

        String first = host.steps("peer knock Bob; peer knock Carol");
        assertTrue(first, first.contains("Bob wants to join the meeting."));
        assertEquals(first, 1, first.split("Dialog:").length - 1);

        String second = host.steps("tap Allow");
        assertTrue(second, second.contains("Carol wants to join the meeting."));
        assertEquals(second, 1, second.split("Dialog:").length - 1);

        String people = host.steps("tap Deny");
        assertFalse(people, people.contains("Dialog:"));
        assertTrue(people, people.contains("MaterialTextView: Bob\n"));
        assertFalse(people, people.contains("Carol"));
    }

    /** Unlock from the knock dialog opens the meeting and lets the knocker in. */
    @Test
    public void unlockLetsTheKnockerIn() {
        AppHost host = new AppHost();
        host.steps(SIGN_IN);
        MeetingCore.get().setPaid(true);
        host.steps(PEOPLE + "; menu Lock meeting; peer knock Bob");

        String people = host.steps("tap Unlock");
        assertTrue(people, people.contains("Bob joined"));
        assertFalse(AppGlobals.requireApp().getSession2().isLocked());
    }
}
