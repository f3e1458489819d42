/*
 * Starts a meeting as Ann with Bob joined and checks the People list after a participant's options
 * are used. Each test builds its own AppHost and runs the same sign-in and meeting steps.
 */
package com.mivilin.joinme.people;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Ends in "; " so that PEOPLE can be appended directly.
     */
    private static final String SIGN_IN = "launch; back; tap Log in; signin ann@example.com; tap Skip; ";

    /**
     * "peer join Bob" adds a second row besides the device's own.
     */
    private static final String PEOPLE = "tap Start; tap Share; peer join Bob; tap People";

    /** Remove: confirmed, the participant is gone and the notice names who left. */
    @Test
    public void removedPeerIsGone() {
        AppHost host = new AppHost();
        host.steps(SIGN_IN + PEOPLE);

        String confirm = host.steps("tap Options for Bob; tap Remove");
        assertTrue(confirm, confirm.contains("Remove Bob from the meeting?"));
        // The second tap on Remove answers the confirmation dialog. The first tap picked the
        // option in the menu.
        String people = host.steps("tap Remove");
        assertTrue(people, people.contains("Bob left"));
        // The "\n" matches Bob's whole row, because the "Bob left" notice also contains the name.
        assertFalse(people, people.contains("MaterialTextView: Bob\n"));
    }

    /** Edit name on this device's row: the list shows the new name. */
    @Test
    public void renamedSelfShowsTheNewName() {
        AppHost host = new AppHost();
        host.steps(SIGN_IN + PEOPLE);

        String people = host.steps("tap Options for Ann; tap Edit name; tap Last name; type Lee; tap OK");
        assertTrue(people, people.contains("MaterialTextView: Ann Lee\n"));
    }
}
