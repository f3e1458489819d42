/*
 * Both tests drive one AppHost through rounds of joining a meeting that a simulated peer starts.
 * The first test counts five rounds over two steps calls on the same host, and the second
 * publishes a config key before launch.
 */
package com.mivilin.joinme.home.home2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What home asks of the user after meetings: a rating, and the satisfaction survey when the console turns it on. */
@RunWith(RobolectricTestRunner.class)
public class HomePromptsTest {

    /** Joins another's meeting, where a third joins too, and leaves it. */
    private static String meeting(int n) {
        // Gives nine-character codes, such as 100000003 for n = 3, so each round joins a fresh
        // meeting.
        String code = "10000000" + n;
        return "peer start Bob " + code + "; tap Join; type " + code + "; tap Connect; peer join Carol; tap Exit; tap Leave meeting; ";
    }

    @Test
    public void homeAsksForARatingAfterTheFifthMeeting() {
        AppHost host = new AppHost();
        // No launch is named here, so the host puts one before back.
        String fourth = host.steps("back; " + meeting(1) + meeting(2) + meeting(3) + meeting(4));
        assertFalse(fourth, fourth.contains("Please rate it."));

        String fifth = host.steps(meeting(5));
        assertTrue(fifth, fifth.startsWith("Screen: JoinMeActivity [Home2Fragment [Home2LandingFragment]]"));
        assertTrue(fifth, fifth.contains("Enjoying this app? Please rate it."));
    }

    @Test
    public void surveyFollowsAnEndedMeetingWhenTheConsoleTurnsItOn() {
        AppHost host = new AppHost();
        // Config is named before launch, so the key is already published when the app starts and
        // fetches it.
        String survey = host.steps("config NPS_SURVEY SHOW_NPS_SURVEY; launch; back; peer start Bob 123456789; "
                + "tap Join; type 123456789; tap Connect; peer leave Bob; tap Exit");
        assertTrue(survey, survey.startsWith("Screen: JoinMeActivity [SatisfactionSurveyFragment]"));
        assertTrue(survey, survey.contains("Button: Submit (disabled)"));
        // A Submit line that ends right at the newline carries no (disabled) state, so typing an
        // answer enabled it.
        assertTrue(host.steps("type Clear picture").contains("Button: Submit\n"));
    }
}
