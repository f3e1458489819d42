/*
 * Walks a storage permission through an AppHost script: a first refusal, the explanation shown on
 * the next try, a second refusal, and finally the link to the system's app details screen. The
 * test checks that link in the host's events.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions (PermissionFragment): asked, explained, and once refused for good, pointed to the settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void refusedTwiceLeadsToTheAppInfoSettings() {
        List<String> events = new ArrayList<>();
        AppHost host = new AppHost().onEvent(events::add);
        host.steps("back; tap Log in; signin ann@example.com; tap Skip; tap Profile; tap Add photo; deny");
        // After one denial, the next tap explains the need before asking again.
        assertTrue(host.steps("tap Add photo").contains("To pick a picture, allow access to your photos and files."));

        String settings = host.steps("tap Give access; deny; tap Add photo");
        // After the second denial, the app no longer asks and instead names the settings path.
        assertTrue(settings, settings.contains("To allow this, go to App info > Permissions and turn on Storage."));
        host.steps("tap Open App info");
        // The redirect shows up as an intent to open this package's app details settings.
        assertTrue(events.toString(), events.contains("Other app: android.settings.APPLICATION_DETAILS_SETTINGS package:com.mivilin.joinme"));
    }
}
