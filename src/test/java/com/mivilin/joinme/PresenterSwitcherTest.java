package com.mivilin.joinme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresenterSwitcherTest {

    private static final String PRESENTER =
            "launch; back; tap Log in; signin ann@example.com; tap Skip; tap Start; tap Share; peer join Bob; ";

    private static final String VIEWER =
            "launch; back; peer start Alice 123456789; tap Join; type 123 456 789; tap Connect; ";

    private static boolean presenting() {
        return AppGlobals.requireApp().getSession2().isPresenter();
    }

    /** Passed and accepted, the role makes this device a viewer of the new presenter; its host takes it back. */
    @Test
    public void passedRoleIsAcceptedAndTakenBack() {
        AppHost host = new AppHost();
        host.steps(PRESENTER);

        String waiting = host.steps("menu Pass presenter role");
        assertTrue(waiting, waiting.contains("Waiting for Bob to accept the presenter role…"));
        String viewer = host.steps("peer accept Bob");
        assertTrue(viewer, viewer.contains("ViewerFragment"));
        assertFalse(viewer, viewer.contains("Dialog:"));
        assertFalse(presenting());

        String presenter = host.steps("tap People; tap Options for Bob; tap Take back presenter role");
        assertTrue(presenter, presenter.contains("PresenterFragment"));
        assertTrue(presenting());
    }

    /** A declined pass closes the waiting dialog and says who declined; the role stays. */
    @Test
    public void declinedPassKeepsTheRole() {
        AppHost host = new AppHost();
        host.steps(PRESENTER + "menu Pass presenter role");

        String presenter = host.steps("peer decline Bob");
        assertTrue(presenter, presenter.contains("Bob declined to present."));
        assertFalse(presenter, presenter.contains("Waiting for Bob"));
        assertTrue(presenting());
    }

    /** A viewer's request: denied, the role stays; allowed, it goes to the viewer. */
    @Test
    public void requestIsDeniedOrAllowed() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps(PRESENTER);

        assertTrue(host.steps("peer request Bob").contains("Bob asks to present."));
        host.steps("tap Deny");
        assertTrue(events.contains("Peer Bob hears no"));
        assertTrue(presenting());

        host.steps("peer request Bob; tap Allow");
        assertFalse(presenting());
    }

    /** The presenter's offer: declined, this device stays a viewer; accepted, it presents. */
    @Test
    public void offerIsDeclinedOrAccepted() {
        AppHost host = new AppHost();
        host.steps(VIEWER);

        assertTrue(host.steps("peer offer Alice").contains("Alice asks you to present."));
        host.steps("tap Decline");
        assertFalse(presenting());

        String presenter = host.steps("peer offer Alice; tap Accept");
        assertTrue(presenter, presenter.contains("PresenterFragment"));
        assertTrue(presenting());
    }

    /** A viewer asks the presenter: refused, it is told and waits no more; asked again and accepted, it presents. */
    @Test
    public void viewersRequestIsRefusedThenAccepted() {
        AppHost host = new AppHost();
        host.steps(VIEWER + "tap People; tap Options for Alice");

        String waiting = host.steps("tap Ask to present");
        assertTrue(waiting, waiting.contains("Waiting for Alice to answer your request to present…"));
        String viewer = host.steps("peer decline Alice");
        assertTrue(viewer, viewer.contains("Alice declined your request to present."));
        assertFalse(viewer, viewer.contains("Dialog:"));
        assertFalse(presenting());

        String presenter = host.steps("tap People; tap Options for Alice; tap Ask to present; peer accept Alice");
        assertTrue(presenter, presenter.contains("PresenterFragment"));
        assertTrue(presenting());
    }
}
