package com.mivilin.joinme.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivilin.joinme.common.generated.LaunchOptions;

/**
 * Launch options
 */
public class SLaunchOptions implements Parcelable {

// Attributes:

    private boolean mAutoScreenSharing;
    private boolean mAutoAudioConnecting;
    private boolean mAutoVideoConnecting;
    private boolean mForceUnlockSession;


// Operations:

    public static final Creator<SLaunchOptions> CREATOR = new Creator<SLaunchOptions>() {
        @Override
        public SLaunchOptions createFromParcel(Parcel in) {
            return new SLaunchOptions(in);
        }

        @Override
        public SLaunchOptions[] newArray(int size) {
            return new SLaunchOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag takes one byte, 1 for true and 0 for false. The order must match
        // SLaunchOptions(Parcel).
        dest.writeByte(mAutoScreenSharing ? (byte) 1 : (byte) 0);
        dest.writeByte(mAutoAudioConnecting ? (byte) 1 : (byte) 0);
        dest.writeByte(mAutoVideoConnecting ? (byte) 1 : (byte) 0);
        dest.writeByte(mForceUnlockSession ? (byte) 1 : (byte) 0);
    }

    /**
     * Converts a LaunchOptions object to an SLaunchOptions object
     *
     * @param options LaunchOptions object, may be null
     */
    SLaunchOptions(LaunchOptions options) {
        // With null options every flag keeps its default of false.
        if (options != null) {
            mAutoScreenSharing = options.autoScreenShare();
            mAutoAudioConnecting = options.autoAudioConnect();
            mAutoVideoConnecting = options.autoVideoConnect();
            mForceUnlockSession = options.forceUnlockSession();
        }
    }

    /**
     * Values are copied, so later changes to the builder do not affect an object that was already
     * built.
     */
    private SLaunchOptions(Builder builder) {
        this.mAutoScreenSharing = builder.mAutoScreenSharing;
        this.mAutoAudioConnecting = builder.mAutoAudioConnecting;
        this.mAutoVideoConnecting = builder.mAutoVideoConnecting;
        this.mForceUnlockSession = builder.mForceUnlockSession;
    }

    SLaunchOptions(Parcel in) {
        // Any nonzero byte reads as true. The reads follow the same order as writeToParcel.
        this.mAutoScreenSharing = in.readByte() != 0;
        this.mAutoAudioConnecting = in.readByte() != 0;
        this.mAutoVideoConnecting = in.readByte() != 0;
        this.mForceUnlockSession = in.readByte() != 0;
    }

// Property implementations:

    boolean isAutoAudioConnecting() {
        return mAutoAudioConnecting;
    }

    boolean isAutoScreenSharing() {
        return mAutoScreenSharing;
    }

    boolean isAutoVideoConnecting() {
        return mAutoVideoConnecting;
    }

    boolean isForceUnlockSession() {
        return mForceUnlockSession;
    }

    /**
     * Any flag that is never set stays false in the built object.
     */
    public final static class Builder {

// Attributes:

        private boolean mAutoScreenSharing;
        private boolean mAutoAudioConnecting;
        private boolean mAutoVideoConnecting;
        private boolean mForceUnlockSession;

// Operations:

        /**
         * Sets the autoScreenSharing attribute on the object to be created.
         *
         * @param autoScreenSharing autoScreenSharing property of the constructed SLaunchOptions
         * @return Builder instance for method chaining
         */
        public Builder autoScreenSharing(boolean autoScreenSharing) {
            this.mAutoScreenSharing = autoScreenSharing;
            return this;
        }

        /**
         * Sets the autoAudioConnecting attribute on the object to be created.
         *
         * @param autoAudioConnecting autoAudioConnecting property of the constructed SLaunchOptions
         * @return Builder instance for method chaining
         */
        public Builder autoAudioConnecting(boolean autoAudioConnecting) {
            this.mAutoAudioConnecting = autoAudioConnecting;
            return this;
        }

        /**
         * Sets the autoVideoConnecting attribute on the object to be created.
         *
         * @param autoVideoConnecting autoVideoConnecting property of the constructed SLaunchOptions
         * @return Builder instance for method chaining
         */
        public Builder autoVideoConnecting(boolean autoVideoConnecting) {
            this.mAutoVideoConnecting = autoVideoConnecting;
            return this;
        }

        /**
         * Sets the forceUnlockSession attribute on the object to be created.
         *
         * @param forceUnlockSession forceUnlockSession property of the constructed SLaunchOptions
         * @return Builder instance for method chaining
         */
        public Builder forceUnlockSession(boolean forceUnlockSession) {
            this.mForceUnlockSession = forceUnlockSession;
            return this;
        }

        /**
         * Creates the final, immutable object instance.
         *
         * @return SLaunchOptions object
         */
        public SLaunchOptions build() {
            // Each call returns a new instance holding the builder's current values. The builder
            // can be reused to build more.
            return new SLaunchOptions(this);
        }
    }
}
