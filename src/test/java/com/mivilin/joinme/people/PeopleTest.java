package com.mivilin.joinme.people;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    private static final String PEOPLE = "launch; back; tap Start; tap Share; peer join Bob; tap People";

    /** Remove: confirmed, the participant is gone and the notice names who left. */
    @Test
    public void removedPeerIsGone() {
        AppHost host = new AppHost();
        MeetingCore.get().setAccount("ann@example.com", false);
        host.steps(PEOPLE);

        String confirm = host.then("tap Options for Bob; tap Remove");
        assertTrue(confirm, confirm.contains("Remove Bob from the meeting?"));
        String people = host.then("tap Remove");
        assertTrue(people, people.contains("Bob left"));
        assertFalse(people, people.contains("MaterialTextView: Bob\n"));
    }

    /** Edit name on this device's row: the list shows the new name. */
    @Test
    public void renamedSelfShowsTheNewName() {
        AppHost host = new AppHost();
        MeetingCore.get().setAccount("ann@example.com", false);
        host.steps(PEOPLE);

        String people = host.then("tap Options for; tap Edit name; type Ann; tap Last name; type Lee; tap OK");
        assertTrue(people, people.contains("MaterialTextView: Ann Lee\n"));
    }
}
