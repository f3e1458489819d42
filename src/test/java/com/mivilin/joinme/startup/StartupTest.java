package com.mivilin.joinme.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.home.home2.Home2Fragment;
import com.mivilin.joinme.home.home2.Home2LandingFragment;
import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private boolean homeShown;

    /** Launcher → AppService → core reset → "initDone" → JoinMeActivity with the home screen's landing page, as a guest. */
    @Test
    public void launcherReachesTheHomeScreen() {
        new AppHost().onNewScreen(this::checkHome).launch().run(Duration.ofSeconds(1));

        assertTrue("home screen shown", homeShown);
        AppController app = AppGlobals.requireApp();
        assertTrue(app.isRunning());
        assertFalse(app.getAccount().isRegisteredUser());
        assertFalse(app.getHasProFeatures());
    }

    private void checkHome(Activity activity) {
        if (activity instanceof JoinMeActivity) {
            Fragment home = ((JoinMeActivity) activity).getSupportFragmentManager().findFragmentByTag("HomeFragment");
            if (home instanceof Home2Fragment && home.isVisible()) {
                for (Fragment page : home.getChildFragmentManager().getFragments()) {
                    homeShown |= page instanceof Home2LandingFragment && page.isVisible();
                }
            }
        }
    }
}
