package com.mivilin.joinme.deeplink;

import static org.junit.Assert.assertEquals;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The start links of the device's search index follow the account. */
@RunWith(RobolectricTestRunner.class)
public class AppIndexingTest {

    /** A pro account (set here) gets every start link it may use indexed; logging out leaves none. */
    @Test
    public void startLinksComeWithSignInAndGoWithLogout() {
        AppHost host = new AppHost();
        host.steps("back; tap Log in; signin ann@example.com; tap Skip");
        MeetingCore.get().setPaid(true);
        host.steps("tap Profile; menu Log out; tap Log out; tap Log in; signin ann@example.com");
        assertEquals(new HashSet<>(Arrays.asList("joinme://start/purl", "joinme://start/otc", "joinme://start/ao")),
                FirebaseAppIndex.getInstance().items().keySet());

        host.steps("tap Profile; menu Log out; tap Log out");
        assertEquals(new HashSet<String>(), FirebaseAppIndex.getInstance().items().keySet());
    }

    /** The index's request to refresh reaches the app through its receiver and job service, which write the entries again. */
    @Test
    public void updateRequestWritesTheEntriesAgain() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps("back; tap Log in; signin ann@example.com; tap Skip");

        events.clear();
        host.steps("index update");
        assertEquals(Arrays.asList("Indexed: joinme://start/otc (updated)"), events);
    }
}
