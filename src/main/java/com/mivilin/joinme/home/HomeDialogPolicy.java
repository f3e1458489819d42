/*
 * Chooses at most one home-screen dialog per call by testing candidates in a fixed priority and
 * returning the first match, or INVALID when none apply. The checks read preferences, the remote
 * config, the account's trial state and any pending deep link, and none of them write preferences.
 * Two checks change the policy's own state: a matched hard-trial paywall clears the stored web
 * view params, and the NPS check clears the pending flag whenever it is reached. Callers supply
 * state through the setters before asking for the next dialog.
 */
package com.mivilin.joinme.home;

import android.os.Build;

import com.mivilin.joinme.Analytics;
import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.RemoteConfig;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.generated.TrialState;
import com.mivilin.joinme.common.generated.WebViewParams;
import com.mivilin.joinme.deeplink.DeepLinkHost;
import com.mivilin.joinme.onboarding.OnboardingKeys;
import com.mivilin.joinme.util.DateTimeUtils;
import com.mivilin.joinme.util.PaywallChecker;

import org.joda.time.DateTime;

// Keeps the state needed to decide which dialog should be shown next
public final class HomeDialogPolicy {
    public static final Companion Companion = new Companion(null);
    private static final Logger LOG = LoggerFactory.getLogger(HomeDialogPolicy.class);

    public enum HomeDialogType {
        INVALID,
        NPS,
        RATE,
        TRIAL_INTRO,
        TRIAL_END,
        SCHEDULER_ONBOARDING,
        PREONBOARDING,
        HARD_TRIAL_PAYWALL
    }

    private boolean npsPending; // NPS survey was requested
    private WebViewParams webViewParams; // To check the paywall url param
    private final IPreferences preferences;
    private final RemoteConfig remoteConfig;
    private final Analytics analytics;
    private SAccount account;
    private final DeepLinkHost deepLinks;

    public HomeDialogPolicy(IPreferences preferences, RemoteConfig remoteConfig, Analytics analytics,
                            SAccount account, DeepLinkHost deepLinks) {
        this.preferences = preferences;
        this.remoteConfig = remoteConfig;
        this.analytics = analytics;
        this.account = account;
        this.deepLinks = deepLinks;
    }

    /**
     * Tells which dialog can we show at this point. (INVALID is a fallback)
     * The selection order is:
     *  - HARD_TRIAL_PAYWALL
     *  - TRIAL_INTRO
     *  - TRIAL_END
     *  - NPS
     *  - RATE
     *  - PREONBOARDING
     *  - SCHEDULER_ONBOARDING
     */
    public final HomeDialogType getNextDialog() {
        // Order matters because of side effects. The paywall check runs on every call, but the NPS
        // check, and its reset of npsPending, runs only when the paywall check and both trial
        // checks return false.
        if (consumeHardTrialPaywall()) {
            return HomeDialogType.HARD_TRIAL_PAYWALL;
        } else if (shouldShowTrialIntro()) {
            return HomeDialogType.TRIAL_INTRO;
        } else if (shouldShowTrialEnd()) {
            return HomeDialogType.TRIAL_END;
        } else if (shouldShowNpsSurvey()) {
            return HomeDialogType.NPS;
        } else if (shouldShowReviewSuggestion()) {
            return HomeDialogType.RATE;
        } else if (shouldShowPreOnboarding()) {
            return HomeDialogType.PREONBOARDING;
        } else if (shouldShowSchedulerOnboarding()) {
            return HomeDialogType.SCHEDULER_ONBOARDING;
        } else {
            return HomeDialogType.INVALID;
        }
    }

    private boolean shouldShowTrialIntro() {
        // A null account never qualifies. Onboarding counts as finished only when its stored state
        // equals the done key.
        if (account != null && account.getTrialState() == TrialState.NotExpired &&
            Intrinsics.areEqual(OnboardingKeys.INSTANCE.getDoneKey(), preferences.getOnboardingState())
        ) {
            return !preferences.getTrialIntroShowed();

        } else {
            return false;
        }
    }

    private boolean shouldShowTrialEnd() {
        // TrialEnd dialog can only be shown once, after the trial is over.
        if (account != null &&
            (account.getTrialState() == TrialState.Expired ||
                account.getTrialState() == TrialState.ExpiredNow)
        ) {
            // The intro flag is not consulted here. Instead, the user must have registered after
            // the new trial intro, and the end dialog must not yet be marked as shown.
            return Intrinsics.areEqual(OnboardingKeys.INSTANCE.getDoneKey(), preferences.getOnboardingState()) &&
                preferences.getRegisteredAfterNewTrialIntro() && !preferences.getTrialEndShowed();

        } else {
            return false;
        }
    }

    private boolean shouldShowNpsSurvey() {
        String npsKey = remoteConfig.getNps();
        // Show dialog once in every 4 sessions
        boolean shouldShow;
        // Session counts 0, 4, 8 and 12 pass the modulo test. At count 7 with npsPending set, the
        // check fails and the flag is still cleared, so the survey waits until setNpsPending(true)
        // is called again.
        if (Intrinsics.areEqual(npsKey, "SHOW_NPS_SURVEY") &&
            (preferences.getSessionCount() % 4 == 0) &&
            npsPending) {
            // The show event is logged when this dialog is chosen, not when it appears.
            analytics.logEvent("nps_survey", "nps_survey_show");
            shouldShow = true;
        } else {
            shouldShow = false;
        }

        npsPending = false;
        return shouldShow;
    }

    private boolean shouldShowReviewSuggestion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        boolean notShowAgain = preferences.isReviewSuggestionShouldNotShow();
        boolean notNowClicked = preferences.isReviewSuggestionNotNowSet();
        DateTime notNowClickedDate = preferences.getReviewSuggestionNotNowSetDate();
        int sessionCount = preferences.getSessionCount();

        boolean showReviewSuggestionDialog = false;
        LOG.info("showReviewSuggestionDialog: sessionCount: [" + sessionCount + "], dontShow: [" + notShowAgain
                + "], notNow:  [" + notNowClicked + "]");

        // If never-again is set, or not-now was pressed today, this returns false before the count
        // is used. Otherwise counts 5, 20 and 40 qualify. After a not-now on an earlier day, only
        // those counts qualify, so 23 gives false. With no not-now at all, any count above 5
        // qualifies, so 6 gives true.
        if (notShowAgain || (notNowClicked && DateTimeUtils.isToday(notNowClickedDate))) {
            return false;
        } else if (sessionCount == 5 ||
            (sessionCount >= 20 && sessionCount % 20 == 0)
        ) {
            showReviewSuggestionDialog = true;
        } else if (!notNowClicked && 5 < sessionCount) {
            showReviewSuggestionDialog = true;
        }
        return showReviewSuggestionDialog;
    }

    private boolean shouldShowSchedulerOnboarding() {
        // As the last candidate, this decides between SCHEDULER_ONBOARDING and INVALID. INVALID is
        // returned only once this not-show flag is set.
        return !preferences.isSchedulerOnboardingShouldNotShow();
    }

    private boolean shouldShowPreOnboarding() {
        // A pending deep link suppresses the pre-onboarding dialog even if that dialog was never
        // shown.
        return !preferences.getPreOnboardingShown() && deepLinks.getDeepLinkUri() == null;
    }

    private boolean consumeHardTrialPaywall() {
        WebViewParams params = webViewParams;
        // With no stored params, the url passed is null.
        if (PaywallChecker.INSTANCE.paywallStateOf(params != null ? params.url() : null)
                == PaywallChecker.PaywallState.HARD_TRIAL_PAY_WALL) {
            webViewParams = null; // reset paywall state as it's already shown once
            return true;
        }
        return false;
    }

    public final void setAccount(SAccount account) {
        // A null account makes both trial checks return false.
        this.account = account;
    }

    public final void setNpsPending(boolean npsPending) {
        this.npsPending = npsPending;
    }

    public final void setWebViewParams(WebViewParams webViewParams) {
        this.webViewParams = webViewParams;
    }

    public static final class Companion {
        private Companion() { }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
