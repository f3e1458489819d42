/*
 * Holds one user's profile as an immutable value: avatar and default avatar URIs, first and last
 * name, email, phone, company name and size, and title. An instance comes either from the
 * generated FProfile record or from the nested Builder. When built from FProfile, each string
 * field first passes through DeviceUtils.requireNonNullValue. copy() seeds a Builder with every
 * current field, so a changed profile is made by calling copy(), then one or more setters, then
 * build(); the original instance stays as it was.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.common.generated.FProfile;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.PhoneTextUtils;

public class SProfile {
    private final String mAvatarUri;
    private final String mDefaultAvatarUri;

    private final String mFirstName;
    private final String mLastName;
    private final String mEmailAddress;
    private final String mPhoneNumber;
    private final String mCompanyName;
    /**
     * Company size is a primitive int copied from the source without any range check; a fresh
     * Builder leaves it at 0.
     */
    private final int mCompanySize;
    private final String mTitle;

    /**
     * Returns a Builder loaded with all nine fields of this profile. Calling build() on it with no
     * changes gives a separate SProfile holding the same values.
     */
    public Builder copy() {
        return new Builder()
                .setAvatarUri(mAvatarUri)
                .setDefaultAvatarUri(mDefaultAvatarUri)
                .setFirstName(mFirstName)
                .setLastName(mLastName)
                .setEmailAddress(mEmailAddress)
                .setPhoneNumber(mPhoneNumber)
                .setCompanyName(mCompanyName)
                .setCompanySize(mCompanySize)
                .setTitle(mTitle);
    }

    public String getAvatarUri() {
        return mAvatarUri;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public int getCompanySize() {
        return mCompanySize;
    }

    public String getDefaultAvatarUri() {
        return mDefaultAvatarUri;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * The display name comes from PhoneTextUtils.joinTrimmed, given the first name and then the
     * last name in that order.
     */
    public String getSelfName() {
        String userName = PhoneTextUtils.joinTrimmed(mFirstName, mLastName);
        return userName;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Converts the generated record. Every string getter result goes through
     * DeviceUtils.requireNonNullValue, while companySize, a primitive, is taken as is.
     */
    public SProfile(com.mivilin.joinme.common.generated.FProfile fProfile) {
        mAvatarUri = DeviceUtils.requireNonNullValue(fProfile.avatarUri());
        mDefaultAvatarUri = DeviceUtils.requireNonNullValue(fProfile.defaultAvatarUri());
        mFirstName = DeviceUtils.requireNonNullValue(fProfile.firstName());
        mLastName = DeviceUtils.requireNonNullValue(fProfile.lastName());
        mEmailAddress = DeviceUtils.requireNonNullValue(fProfile.emailAddress());
        mPhoneNumber = DeviceUtils.requireNonNullValue(fProfile.phoneNumber());
        mCompanyName = DeviceUtils.requireNonNullValue(fProfile.companyName());
        mCompanySize = fProfile.companySize();
        mTitle = DeviceUtils.requireNonNullValue(fProfile.title());
    }

    /**
     * Called only from Builder.build(). The builder's current values are read once here, so later
     * setter calls on the same Builder do not reach this instance.
     */
    private SProfile(Builder builder) {
        mAvatarUri = builder.mAvatarUri;
        mDefaultAvatarUri = builder.mDefaultAvatarUri;
        mFirstName = builder.mFirstName;
        mLastName = builder.mLastName;
        mEmailAddress = builder.mEmailAddress;
        mPhoneNumber = builder.mPhoneNumber;
        mCompanyName = builder.mCompanyName;
        mCompanySize = builder.mCompanySize;
        mTitle = builder.mTitle;
    }

    /**
     * Mutable chained builder: each setter stores its argument without any check and returns this
     * builder. Strings start as empty strings and company size as 0, so any field left unset ends
     * up empty or zero in the built profile, not null.
     */
    public static final class Builder {
        private String mAvatarUri = "";
        private String mDefaultAvatarUri = "";

        private String mFirstName = "";
        private String mLastName = "";
        private String mEmailAddress = "";
        private String mPhoneNumber = "";
        private String mCompanyName = "";
        private int mCompanySize;
        private String mTitle = "";

        /**
         * Can be called more than once; each call gives a new SProfile built from the builder's
         * values at that moment.
         */
        public SProfile build() {
            return new SProfile(this);
        }

        public Builder setAvatarUri(String val) {
            mAvatarUri = val;
            return this;
        }

        public Builder setCompanyName(String val) {
            mCompanyName = val;
            return this;
        }

        public Builder setCompanySize(int val) {
            mCompanySize = val;
            return this;
        }

        public Builder setDefaultAvatarUri(String val) {
            mDefaultAvatarUri = val;
            return this;
        }

        public Builder setEmailAddress(String val) {
            mEmailAddress = val;
            return this;
        }

        public Builder setFirstName(String val) {
            mFirstName = val;
            return this;
        }

        public Builder setLastName(String val) {
            mLastName = val;
            return this;
        }

        public Builder setPhoneNumber(String val) {
            mPhoneNumber = val;
            return this;
        }

        public Builder setTitle(String val) {
            mTitle = val;
            return this;
        }
    }
}
