/*
 * Checks which home-screen dialog HomeDialogPolicy.getNextDialog picks as the test changes inputs
 * between calls. The inputs are preference flags, the account's trial state, web-view parameters,
 * a pending deep link and remote config values. Each test gets fresh preferences and builds its
 * policy from them, so a flag set between two calls decides the next answer. Some answers, such as
 * the paywall and the survey, are used up by the call that returns them; others repeat until their
 * flag changes.
 */
package com.mivilin.joinme.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.GoogleAnalyticsTracker;
import com.mivilin.joinme.LocalBroadcastSender;
import com.mivilin.joinme.RemoteConfig;
import com.mivilin.joinme.RemoteConfigManager;
import com.mivilin.joinme.application.Preferences;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SAccountTest;
import com.mivilin.joinme.common.generated.SubscriptionType;
import com.mivilin.joinme.common.generated.TrialState;
import com.mivilin.joinme.common.generated.WebViewParams;
import com.mivilin.joinme.deeplink.DeepLinkHost;
import com.mivilin.joinme.deeplink.DeepLinkListener;
import com.mivilin.joinme.home.HomeDialogPolicy.HomeDialogType;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeDialogPolicyTest {

    private Context context;
    private LocalBroadcastSender broadcasts;
    private Preferences preferences;
    /**
     * The policy reads the pending link from this holder, so tests steer it by setting the URI
     * between calls.
     */
    private final PendingLink deepLinks = new PendingLink();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        broadcasts = new LocalBroadcastSender(context);
        // Preferences and RemoteConfigManager both take this one broadcaster.
        preferences = new Preferences(context, broadcasts);
    }

    private HomeDialogPolicy policy(RemoteConfig remoteConfig, SAccount account) {
        return new HomeDialogPolicy(preferences, remoteConfig, new GoogleAnalyticsTracker(context), account, deepLinks);
    }

    private static SAccount trial(TrialState state) {
        // Gives a trial-subscription account whose only varying part is the trial state.
        return SAccountTest.account(true, state, SubscriptionType.Trial, false, "a@b.example");
    }

    private static WebViewParams webView(String url) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int offset = b.createString(url);
        // Only the URL is set; the zero offsets leave every other field unwritten.
        b.finish(WebViewParams.createWebViewParams(b, offset, 0, 0, 0, 0, 0, 0));
        return WebViewParams.getRootAsWebViewParams(b.dataBuffer());
    }

    /** Only later dialogs left: the pre-onboarding and scheduler tips are already dealt with. */
    private void finishTips() {
        preferences.setPreOnboardingShown(true);
        preferences.setSchedulerOnboardingShouldNotShow(true);
    }

    @Test
    public void dialogsComeInOrderAndEachShownFlagMovesOnToTheNext() {
        preferences.setOnboardingState("DONE");
        HomeDialogPolicy policy = policy(new RemoteConfigManager(broadcasts), trial(TrialState.NotExpired));
        // The URL of the expired hard-trial page makes the paywall the first answer, and the next
        // call does not repeat it even though no flag changes.
        policy.setWebViewParams(webView("https://site.example/ExpiredHardTrial.aspx"));

        assertEquals(HomeDialogType.HARD_TRIAL_PAYWALL, policy.getNextDialog());
        // With the trial not expired and its intro flag unset, the trial intro comes next.
        assertEquals(HomeDialogType.TRIAL_INTRO, policy.getNextDialog());
        preferences.setTrialIntroShowed(true);
        // While a link is pending, the pre-onboarding tip is passed over and the scheduler tip is
        // chosen.
        deepLinks.setDeepLinkUri(Uri.parse("joinme://start/otc"));
        assertEquals(HomeDialogType.SCHEDULER_ONBOARDING, policy.getNextDialog());
        deepLinks.setDeepLinkUri(null);
        // Without the link, pre-onboarding comes first; the scheduler tip then stays the answer
        // until its should-not-show flag is set.
        assertEquals(HomeDialogType.PREONBOARDING, policy.getNextDialog());
        preferences.setPreOnboardingShown(true);
        assertEquals(HomeDialogType.SCHEDULER_ONBOARDING, policy.getNextDialog());
        preferences.setSchedulerOnboardingShouldNotShow(true);
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
    }

    @Test
    public void trialEndShowsOnceAndOnlyToThoseRegisteredAfterTheNewTrialIntro() {
        finishTips();
        preferences.setOnboardingState("DONE");
        HomeDialogPolicy policy = policy(new RemoteConfigManager(broadcasts), trial(TrialState.Expired));

        // An expired trial alone shows nothing. The trial end also needs the
        // registered-after-new-trial-intro flag, and setting its shown flag stops it again.
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
        preferences.setRegisteredAfterNewTrialIntro(true);
        assertEquals(HomeDialogType.TRIAL_END, policy.getNextDialog());
        preferences.setTrialEndShowed(true);
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
    }

    @Test
    public void npsSurveyNeedsTheRemoteSwitchEveryFourthSessionAndAFreshRequest() {
        finishTips();
        NpsSwitch remote = new NpsSwitch();
        HomeDialogPolicy policy = policy(remote, null);
        // Here a session count of 4 lets the survey through, while 3 does not.
        preferences.setSessionCount(4);

        policy.setNpsPending(true);
        // This call uses up the pending request even though the remote value blocks the survey, so
        // switching the value on is not enough until a new request arrives.
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
        remote.value = "SHOW_NPS_SURVEY";
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
        policy.setNpsPending(true);
        assertEquals(HomeDialogType.NPS, policy.getNextDialog());
        // The survey is used up as well, so a second call returns nothing.
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
        preferences.setSessionCount(3);
        policy.setNpsPending(true);
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
    }

    @Test
    public void reviewSuggestionFollowsSessionCountNotNowAndNever() {
        finishTips();
        HomeDialogPolicy policy = policy(new RemoteConfigManager(broadcasts), null);

        preferences.setSessionCount(7);
        // Seven sessions bring the review suggestion. A not-now from two days back hides it at
        // seven sessions but not at twenty, and a not-now from today hides it at twenty. With
        // not-now cleared, should-not-show hides it at twenty.
        assertEquals(HomeDialogType.RATE, policy.getNextDialog());
        preferences.setReviewSuggestionNotNowSet(true);
        preferences.setReviewSuggestionNotNowSetDate(DateTime.now().minusDays(2));
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
        preferences.setSessionCount(20);
        assertEquals(HomeDialogType.RATE, policy.getNextDialog());
        preferences.setReviewSuggestionNotNowSetDate(DateTime.now());
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
        preferences.setReviewSuggestionNotNowSet(false);
        preferences.setReviewSuggestionShouldNotShow(true);
        assertEquals(HomeDialogType.INVALID, policy.getNextDialog());
    }

    /** The remote NPS_SURVEY value, which only the server can switch on. */
    private static final class NpsSwitch implements RemoteConfig {
        String value = "NO_NPS_SURVEY";

        /**
         * Always reports itself activated, so the survey answer depends only on value; the other
         * settings are fixed.
         */
        @Override public boolean isRemoteConfigActivated() { return true; }
        @Override public void refresh() { }
        @Override public String getNpsSurvey() { return value; }
        @Override public String getTrialExpiredCard() { return "CONTROL"; }
        @Override public boolean isOngoingMeetingNotification() { return false; }
    }

    /** Holds the deep link that has arrived but not been routed yet. */
    private static final class PendingLink implements DeepLinkHost {
        private Uri uri;

        @Override public Uri getDeepLinkUri() { return uri; }
        @Override public void setDeepLinkUri(Uri uri) { this.uri = uri; }
        /**
         * Routing is a no-op that returns false; these tests need only the stored URI.
         */
        @Override public boolean handleDeepLink(DeepLinkListener listener) { return false; }
    }
}
