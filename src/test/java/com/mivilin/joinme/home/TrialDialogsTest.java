package com.mivilin.joinme.home;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.common.generated.TrialState;
import com.mivilin.joinme.host.AppHost;
import com.mivilin.joinme.nativecore.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The trial's dialogs, for an account that the service holds in a trial state (set here, in test code). */
@RunWith(RobolectricTestRunner.class)
public class TrialDialogsTest {

    private final List<String> events = new ArrayList<>();
    private final AppHost host = new AppHost().onEvent(events::add);

    /** A new account in its trial gets the trial intro; once the trial is over, the trial end, whose upgrade opens the purchase page. */
    @Test
    public void trialIntroThenTrialEnd() {
        host.steps("back; tap Log in; signin ann@example.com");
        MeetingCore.get().setTrial(TrialState.NotExpired);
        assertTrue(host.steps("tap Skip").contains("Get every premium feature free for 14 days."));

        host.steps("tap Got it");
        MeetingCore.get().setTrial(TrialState.Expired);
        String end = host.steps("tap Profile; back");
        assertTrue(end, end.contains("Button: Upgrade now"));
        host.steps("tap Upgrade now");
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("Other app: android.intent.action.VIEW https://app-portal.example/buyp?"));
    }
}
