/*
 * Checks how SAccount works out account type, pro-feature access, meeting start and login state
 * from an FAccount flatbuffer. The static account builder writes a complete FAccount, fills every
 * unused string field with one shared empty string, and wraps the finished buffer's root in
 * SAccount. Each test varies only the registration, trial state, subscription, revoked flag,
 * e-mail and the list of feature names.
 */
package com.mivilin.joinme.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.common.generated.FAccount;
import com.mivilin.joinme.common.generated.FProfile;
import com.mivilin.joinme.common.generated.Feature;
import com.mivilin.joinme.common.generated.LaunchOptions;
import com.mivilin.joinme.common.generated.SessionDesc;
import com.mivilin.joinme.common.generated.SubscriptionType;
import com.mivilin.joinme.common.generated.TrialState;

import org.junit.Test;

public class SAccountTest {

    /**
     * A feature name that, on its own, does not enable meeting start, as the second test shows.
     */
    private static final String PRESENTER = "FS_IOS_PRESENTER";

    /** An account as the native side hands it over: an FAccount flatbuffer with every string set. */
    public static SAccount account(boolean registered, TrialState trial, SubscriptionType subscription,
                                   boolean revokedPro, String email, String... features) {
        // Strings, vectors and child tables are all created before the FAccount table that refers
        // to them, because FlatBuffers can't build one object while another is in progress.
        FlatBufferBuilder b = new FlatBufferBuilder();
        // One empty string's offset is reused for every string field left unset.
        int none = b.createString("");
        int[] featureOffsets = new int[features.length];
        for (int i = 0; i < features.length; i++) {
            // Each feature becomes a Feature table holding its name and true, and its offset is
            // kept for the feature-set vector.
            featureOffsets[i] = Feature.createFeature(b, b.createString(features[i]), true);
        }
        int featureSet = FAccount.createFeatureSetVector(b, featureOffsets);
        int launch = LaunchOptions.createLaunchOptions(b, false, false, false, false);
        // The SessionDesc takes empty strings, zeros and the launch options built just above, and
        // FAccount then refers to it.
        int purl = SessionDesc.createSessionDesc(b, false, 0, none, none, none, none, 0, none, 0, none, none,
                none, none, 0, launch);
        int profile = FProfile.createFProfile(b, none, none, none, none, none, none, none, 0, none);
        int mail = b.createString(email);
        // finish makes FAccount the buffer's root, which getRootAsFAccount then reads back from
        // dataBuffer. The trial and subscription enums are stored as their numeric values.
        b.finish(FAccount.createFAccount(b, true, none, registered, mail, none, none, 0, featureSet, 0, purl, none,
                false, 0, revokedPro, false, 0, trial.getValue(), 0, profile, subscription.getValue(), false));
        return new SAccount(FAccount.getRootAsFAccount(b.dataBuffer()));
    }

    /**
     * Asserts the type and pro access together for one account.
     */
    private static void assertType(int type, boolean proFeatures, SAccount account) {
        assertEquals(type, account.getAccountType());
        assertEquals(proFeatures, account.canUseProFeatures());
    }

    @Test
    public void accountTypeFollowsRegistrationSubscriptionProAndTrialInThatOrder() {
        // An unregistered account is a guest even with a Pro subscription and a feature, because
        // registration is checked first.
        assertType(SAccount.ACC_TYPE_GUEST, false,
                account(false, TrialState.NotTrial, SubscriptionType.Pro, false, "a@b.example", PRESENTER));
        assertType(SAccount.ACC_TYPE_LITE, true,
                account(true, TrialState.NotTrial, SubscriptionType.Lite, false, "a@b.example", PRESENTER));
        assertType(SAccount.ACC_TYPE_ACTIVE_PRO, true,
                account(true, TrialState.NotTrial, SubscriptionType.Pro, false, "a@b.example", PRESENTER));
        assertType(SAccount.ACC_TYPE_ACTIVE_TRIAL, true,
                account(true, TrialState.NotExpired, SubscriptionType.Trial, false, "a@b.example", PRESENTER));
        // With a Free subscription, the revoked flag gives REVOKED_PRO even though the trial has
        // also expired. Without that flag, ExpiredNow gives EXPIRED_TRIAL. Neither account can use
        // pro features.
        assertType(SAccount.ACC_TYPE_REVOKED_PRO, false,
                account(true, TrialState.Expired, SubscriptionType.Free, true, "a@b.example"));
        assertType(SAccount.ACC_TYPE_EXPIRED_TRIAL, false,
                account(true, TrialState.ExpiredNow, SubscriptionType.Free, false, "a@b.example"));
    }

    @Test
    public void meetingStartNeedsPersonalUrlOrOneTimeCode() {
        // Meeting start needs FS_PERSONAL_URL or FS_ONETIMECODE. The other feature alone doesn't
        // enable it, while a one-time code does, even for an unregistered account with no e-mail.
        assertFalse(account(true, TrialState.NotTrial, SubscriptionType.Pro, false, "a@b.example", PRESENTER)
                .isMeetingStartEnabled());
        assertTrue(account(true, TrialState.NotTrial, SubscriptionType.Pro, false, "a@b.example", "FS_PERSONAL_URL")
                .isMeetingStartEnabled());
        assertTrue(account(false, TrialState.NotTrial, SubscriptionType.Free, false, "", "FS_ONETIMECODE")
                .isMeetingStartEnabled());
    }

    @Test
    public void loggedInNeedsRegistrationAndAnEmailAddress() {
        assertTrue(SAccount.isLoggedIn(account(true, TrialState.NotTrial, SubscriptionType.Free, false, "a@b.example")));
        assertFalse(SAccount.isLoggedIn(account(true, TrialState.NotTrial, SubscriptionType.Free, false, "")));
        assertFalse(SAccount.isLoggedIn(account(false, TrialState.NotTrial, SubscriptionType.Free, false, "a@b.example")));
        // Registration and a non-empty e-mail are both required, and a null account simply counts
        // as not logged in.
        assertFalse(SAccount.isLoggedIn(null));
    }
}
