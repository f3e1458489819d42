package com.mivilin.joinme.debugtool;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug tool, from its own launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolTest {

    private final AppHost host = new AppHost();

    /** Its pages: the site list takes a new site, which becomes the one chosen. */
    @Test
    public void settingsPageAddsASite() {
        String settings = host.steps("launch Debug tool");
        assertTrue(settings, settings.startsWith("Screen: DebugToolActivity [DynamicListPreferenceFragment]"));
        assertTrue(settings, settings.contains("TabView: [Deep link]") && settings.contains("TabView: [Commands]"));

        String added = host.steps("tap Add; type test.example; tap OK");
        assertTrue(added, added.contains("MaterialTextView: Site\n  MaterialTextView: test.example\n"));
        assertTrue(host.steps("tap Site").contains("CheckedTextView: test.example\n  AppCompatCheckedTextView: localhost"));
    }

    /** "Show rate dialog" re-arms the rating prompt; a code typed on the deep-link page opens as its link. */
    @Test
    public void commandsAndDeepLinkPages() {
        host.steps("peer start Alice 123456789; launch Debug tool; tap Commands; tap Show rate dialog");
        String viewer = host.steps("tap Deep link; tap Meeting code; type 123456789; tap Join");

        assertTrue(viewer, viewer.startsWith("Screen: JoinMeActivity [ViewerFragment"));
        assertTrue(viewer, viewer.contains("Enjoying this app? Please rate it."));
    }
}
