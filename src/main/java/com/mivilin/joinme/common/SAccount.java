package com.mivilin.joinme.common;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivilin.joinme.common.generated.FAccount;
import com.mivilin.joinme.common.generated.Feature;
import com.mivilin.joinme.common.generated.SubscriptionType;
import com.mivilin.joinme.common.generated.TrialState;
import com.mivilin.joinme.util.DeviceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to hold user account data from <b>native</b> (current) account data
 * structure.
 * Contains information on the following:
 * <ul>
 *  <li>Registered/guest</li>
 *  <li>Trial state</li>
 *  <li>Pro/revoked pro</li>
 *  <li>Personal meeting URL</li>
 *  <li>Features</li>
 *  <li>Logged in user data</li>
 * </ul>
 */
@SuppressWarnings("WeakerAccess")
public class SAccount {

    public static final int ACC_TYPE_ACTIVE_TRIAL = 0;
    public static final int ACC_TYPE_EXPIRED_TRIAL = 1;
    public static final int ACC_TYPE_ACTIVE_PRO = 2;
    public static final int ACC_TYPE_REVOKED_PRO = 3;
    public static final int ACC_TYPE_FAILED_RENEWAL = 4;
    public static final int ACC_TYPE_GUEST = 5;
    public static final int ACC_TYPE_LITE = 6;

    /**
     * Only a placeholder; initAccountType always overwrites it before the constructor returns.
     */
    private @AccountType int mAccountType = ACC_TYPE_GUEST;
    private final boolean mInitialized;
    private final String mSite;
    private final boolean mRegisteredUser;
    private final String mEmailAddress;
    private final String mUserIDHash;
    private final String mTrackingID;
    private final Map<String, Boolean> mFeatureSet;
    private final int mPersonalURL;
    private final SSessionDesc mPersonalURLDesc;
    private final String mPersonalBackgroundLink;
    private final boolean mIsDefaultPersonalBackground;
    private final boolean mRevokedPro;
    private final boolean mMah;
    private final int mStandardType;
    private final TrialState mTrialState;
    private final int mDaysLeft;
    private SProfile mProfile;
    private SubscriptionType mSubscriptionType;
    private boolean mIsHardTrialer;

    public SAccount(FAccount account) {
        mInitialized = account.isInitialized();
        mSite = DeviceUtils.requireNonNullValue(account.site());
        mRegisteredUser = account.isRegistered();
        mEmailAddress = DeviceUtils.requireNonNullValue(account.email());
        mUserIDHash = DeviceUtils.requireNonNullValue(account.userIdHash());
        mTrackingID = DeviceUtils.requireNonNullValue(account.trackingId());
        mFeatureSet = new HashMap<>();

        // With zero features every feature check below (OTC, presenter, personal URL) is false.
        int length = account.featureSetLength();

        for (int i = 0; i < length; i++) {
            Feature feature = DeviceUtils.requireNonNullValue(account.featureSet(i));
            // On a duplicate key the later entry wins, since HashMap.put replaces the earlier
            // value.
            mFeatureSet.put(feature.key(), feature.value());
        }

        mPersonalURL = account.purlState();
        mPersonalURLDesc = new SSessionDesc(DeviceUtils.requireNonNullValue(account.purlDescription()));
        mPersonalBackgroundLink = DeviceUtils.requireNonNullValue(account.personalBgUri());
        mIsDefaultPersonalBackground = account.isDefaultPersonalBackground();
        mRevokedPro = account.isRevokedPro();
        mMah = account.isMasterAccountHolder();
        mStandardType = account.accountType();
        mTrialState = TrialState.getByValue(account.trialState());
        mDaysLeft = account.trialDaysLeft();
        mProfile = new SProfile(DeviceUtils.requireNonNullValue(account.profile()));
        mSubscriptionType = SubscriptionType.getByValue(account.subscriptionType());
        mIsHardTrialer = account.isHardTrial();
        // Must stay last: it reads the registration, subscription, feature, revoked-pro and trial
        // fields set above. The type is computed once and never recomputed.
        initAccountType();
    }

    /**
     * Derives the account type from the registration, subscription, pro and trial state.
     */
    private void initAccountType() {
        // Order decides the result. Guest comes first, Lite beats a pro feature, active pro
        // requires NotTrial, and revoked pro is checked before an expired trial. Example:
        // registered, Lite, with FS_IOS_PRESENTER gives ACC_TYPE_LITE, not ACC_TYPE_ACTIVE_PRO.
        if (!mRegisteredUser) {
            mAccountType = ACC_TYPE_GUEST;
        } else if (mSubscriptionType == SubscriptionType.Lite) {
            mAccountType = ACC_TYPE_LITE;
        } else if (isPro() && mTrialState == TrialState.NotTrial) {
            mAccountType = ACC_TYPE_ACTIVE_PRO;
        } else if (isRevokedPro()) {
            mAccountType = ACC_TYPE_REVOKED_PRO;
        } else if (isTrialExpired()) {
            mAccountType = ACC_TYPE_EXPIRED_TRIAL;
        } else {
            // Every registered account that matches none of the checks above ends here.
            mAccountType = ACC_TYPE_ACTIVE_TRIAL;
        }
    }

    public static boolean isLoggedIn(@Nullable SAccount sAccount) {
        // A registered account with an empty email address counts as logged out; null input gives
        // false.
        return sAccount != null && sAccount.isRegisteredUser() && !sAccount.getEmailAddress().isEmpty();
    }

    /**
     * @return {@code true} if the account is an active trial, an active pro or a lite account
     */
    public boolean canUseProFeatures() {
        // Is the user pro presenter, has an active Trial account or a Lite
        return mAccountType == ACC_TYPE_ACTIVE_TRIAL
                || mAccountType == ACC_TYPE_ACTIVE_PRO
                || isLite();
    }

    public int getAccountType() {
        return mAccountType;
    }

    public int getDaysLeft() {
        return mDaysLeft;
    }

    @NonNull
    public String getEmailAddress() {
        return mEmailAddress;
    }

    @NonNull
    public Map<String, Boolean> getFeatureSet() {
        // Returns the live map. Changes to it affect the feature checks but not the already
        // computed account type.
        return mFeatureSet;
    }

    @NonNull
    @SuppressWarnings("unused")
    public String getPersonalBackgroundLink() {
        return mPersonalBackgroundLink;
    }

    @NonNull
    @SuppressWarnings("unused")
    public SSessionDesc getPersonalURLDesc() {
        return mPersonalURLDesc;
    }

    @NonNull
    @SuppressWarnings("unused")
    public SProfile getProfile() {
        return mProfile;
    }

    @NonNull
    public String getSite() {
        return mSite;
    }

    public SubscriptionType getSubscriptionType() {
        return mSubscriptionType;
    }

    @NonNull
    @SuppressWarnings("unused")
    public String getTrackingID() {
        return mTrackingID;
    }

    public TrialState getTrialState() {
        return mTrialState;
    }

    @NonNull
    public String getUserIDHash() {
        return mUserIDHash;
    }

    @SuppressWarnings("unused")
    public boolean isDefaultPersonalBackground() {
        return mIsDefaultPersonalBackground;
    }

    /**
     * @return {@code true} if the subscription type is Free
     */
    public boolean isFree() {
        return mSubscriptionType == SubscriptionType.Free;
    }

    public boolean isHardTrialer() {
        return mIsHardTrialer;
    }

    /**
     * @return {@code true} if user account data has been initialized, {@code false} otherwise
     */
    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean isLite() {
        return mSubscriptionType == SubscriptionType.Lite;
    }

    /**
     * @return {@code true} if user is the master account holder, {@code false} otherwise
     */
    public boolean isMah() {
        return mMah;
    }

    public boolean isMeetingStartEnabled() {
        return isPurlEnabled() || isOtcEnabled();
    }

    /**
     * @return true if FS_ONETIMECODE feature is enabled
     */
    public boolean isOtcEnabled() {
        // A missing key counts as disabled; the null check avoids unboxing a null Boolean.
        Boolean result = mFeatureSet.get("FS_ONETIMECODE");
        return result != null && result;
    }

    /**
     * Free and any other subscription value count as unpaid.
     */
    public boolean isPaid() {
        return mSubscriptionType == SubscriptionType.Lite
                || mSubscriptionType == SubscriptionType.Pro
                || mSubscriptionType == SubscriptionType.Business;
    }

    /**
     * @return {@code true} if user is registered and has the FS_IOS_PRESENTER feature,
     * {@code false} otherwise
     */
    public boolean isPro() {
        Boolean result = mFeatureSet.get("FS_IOS_PRESENTER");
        // The presenter feature alone is not enough; a guest is never pro.
        return isRegisteredUser() && result != null && result;
    }

    /**
     * @return {@code true} if FS_PERSONAL_URL feature is enabled
     */
    public boolean isPurlEnabled() {
        Boolean result = mFeatureSet.get("FS_PERSONAL_URL");
        return result != null && result;
    }

    /**
     * @return {@code true} if user is registered, {@code false} if guest
     */
    public boolean isRegisteredUser() {
        return mRegisteredUser;
    }

    /**
     * @return {@code true} if user is registered and revoked pro
     */
    public boolean isRevokedPro() {
        return isRegisteredUser() && mRevokedPro;
    }

    /**
     * @return {@code true} if the account is in a trial state, expired or not
     */
    public boolean isTrial() {
        // NotTrial, and any value not listed here, counts as not a trial.
        return mTrialState == TrialState.NotExpired
                || mTrialState == TrialState.Expired
                || mTrialState == TrialState.ExpiredNow;
    }

    /**
     * @return {@code true} if user is registered and the trial expired
     */
    public boolean isTrialExpired() {
        return isRegisteredUser()
                && (mTrialState == TrialState.Expired || mTrialState == TrialState.ExpiredNow);
    }

    /**
     * Set SProfile for account
     *
     * @param mProfile SProfile
     */
    @SuppressWarnings("unused")
    public void setProfile(SProfile mProfile) {
        this.mProfile = mProfile;
    }

    public boolean showPersonalURLOption() {
        // Any non-zero purlState shows the option; 0 hides it.
        return mPersonalURL != 0;
    }

    @SuppressWarnings("WeakerAccess")
    @IntDef({ACC_TYPE_ACTIVE_TRIAL,
            ACC_TYPE_ACTIVE_PRO,
            ACC_TYPE_EXPIRED_TRIAL,
            ACC_TYPE_REVOKED_PRO,
            ACC_TYPE_GUEST,
            ACC_TYPE_LITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountType {
    }
}
