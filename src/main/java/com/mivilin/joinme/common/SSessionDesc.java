/*
 * Holds the description of a meeting session in a form Android can pass through a Parcel: type,
 * ticket, personal URL, meeting id and name, phone number, access code, start and end times, start
 * mode, launch options and viewer codes. Instances come from three paths: converting the generated
 * SessionDesc, the nested Builder (often seeded by copy()), or CREATOR reading a Parcel.
 * writeToParcel and the Parcel constructor must handle fields in the same order and with the same
 * types, because a Parcel carries no field names. Enums travel as ordinals and times as epoch
 * milliseconds.
 */
package com.mivilin.joinme.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivilin.joinme.common.enums.ESessionStartMode;
import com.mivilin.joinme.common.enums.ESessionType;
import com.mivilin.joinme.common.generated.SessionDesc;
import com.mivilin.joinme.util.DateTimeUtils;
import com.mivilin.joinme.util.DeviceUtils;

import org.joda.time.DateTime;

/**
 * A parcelable wrapper for the generated {@link SessionDesc} class.
 */
public class SSessionDesc implements Parcelable {
    private final boolean mStartNewMeeting;
    private final ESessionType mSessionType;
    private final String mViewerCode;
    private final String mViewerCodeId;
    private final String mTicket;
    private final String mPersonalUrl;
    private final int mPersonalUrlId;
    private final int mMeetingId;
    private final String mMeetingName;
    private final String mPhoneNumber;
    private final String mConferenceAccessCode;
    /**
     * Start and end times: parsed from strings when built from the generated record, and carried
     * as epoch milliseconds through a Parcel.
     */
    private DateTime mStartTime;
    private DateTime mEndTime;
    private final ESessionStartMode mSessionStartMode;

    /**
     * Nested options object, written and read as a nested Parcelable.
     */
    private final SLaunchOptions mLaunchOptions;

    /**
     * Returns a Builder carrying all fifteen fields, so a caller can change a few of them and
     * build a new description. The same SLaunchOptions instance is passed on; it is not copied.
     */
    public Builder copy() {
        return new Builder()
                .startNewMeeting(mStartNewMeeting)
                .sessionType(mSessionType)
                .ticket(mTicket)
                .personalUrl(mPersonalUrl)
                .personalUrlId(mPersonalUrlId)
                .meetingId(mMeetingId)
                .meetingName(mMeetingName)
                .phoneNumber(mPhoneNumber)
                .conferenceAccessCode(mConferenceAccessCode)
                .startTime(mStartTime)
                .endTime(mEndTime)
                .sessionStartMode(mSessionStartMode)
                .launchOptions(mLaunchOptions)
                .viewerCode(mViewerCode)
                .viewerCodeId(mViewerCodeId);
    }

    public String getConferenceAccessCode() {
        return mConferenceAccessCode;
    }

    public DateTime getEndTime() {
        return mEndTime;
    }

    public SLaunchOptions getLaunchOptions() {
        return mLaunchOptions;
    }

    public int getMeetingId() {
        return mMeetingId;
    }

    public String getMeetingName() {
        return mMeetingName;
    }

    public String getPersonalUrl() {
        return mPersonalUrl;
    }

    public int getPersonalUrlId() {
        return mPersonalUrlId;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public ESessionStartMode getSessionStartMode() {
        return mSessionStartMode;
    }

    public ESessionType getSessionType() {
        return mSessionType;
    }

    public DateTime getStartTime() {
        return mStartTime;
    }

    public String getTicket() {
        return mTicket;
    }

    public String getViewerCode() {
        return mViewerCode;
    }

    public String getViewerCodeId() {
        return mViewerCodeId;
    }

    public boolean isStartNewMeeting() {
        return mStartNewMeeting;
    }

    /**
     * Converts a generated record. Session type and start mode numbers are mapped by each enum's
     * getByValue, and string fields pass through DeviceUtils.requireNonNullValue. The start and
     * end strings become DateTime values through DateTimeUtils.parseOrEpoch, and launch options
     * are wrapped in a new SLaunchOptions. The ticket is read from the record's clientTicket
     * field.
     */
    public SSessionDesc(SessionDesc fSessionDesc) {
        mStartNewMeeting = fSessionDesc.startNewMeeting();
        mSessionType = ESessionType.getByValue(fSessionDesc.sessionType());
        mViewerCode = DeviceUtils.requireNonNullValue(fSessionDesc.viewerCode());
        mViewerCodeId = DeviceUtils.requireNonNullValue(fSessionDesc.viewerCodeId());
        mTicket = DeviceUtils.requireNonNullValue(fSessionDesc.clientTicket());
        mPersonalUrl = DeviceUtils.requireNonNullValue(fSessionDesc.personalUrl());
        mPersonalUrlId = fSessionDesc.personalUrlId();
        mMeetingId = fSessionDesc.meetingId();
        mMeetingName = DeviceUtils.requireNonNullValue(fSessionDesc.meetingName());
        mPhoneNumber = DeviceUtils.requireNonNullValue(fSessionDesc.phoneNumber());
        mConferenceAccessCode = DeviceUtils.requireNonNullValue(fSessionDesc.conferenceAccessCode());
        mStartTime = DateTimeUtils.parseOrEpoch(DeviceUtils.requireNonNullValue(fSessionDesc.startTime()));
        mEndTime = DateTimeUtils.parseOrEpoch(DeviceUtils.requireNonNullValue(fSessionDesc.endTime()));
        mSessionStartMode = ESessionStartMode.getByValue(fSessionDesc.startMode());
        mLaunchOptions = new SLaunchOptions(DeviceUtils.requireNonNullValue(fSessionDesc.launchOptions()));
    }

    /**
     * Copies every builder field; called only by Builder.build().
     */
    private SSessionDesc(Builder builder) {
        mStartNewMeeting = builder.mStartNewMeeting;
        mSessionType = builder.mSessionType;
        mTicket = builder.mTicket;
        mPersonalUrl = builder.mPersonalUrl;
        mPersonalUrlId = builder.mPersonalUrlId;
        mMeetingId = builder.mMeetingId;
        mMeetingName = builder.mMeetingName;
        mPhoneNumber = builder.mPhoneNumber;
        mConferenceAccessCode = builder.mConferenceAccessCode;
        mStartTime = builder.mStartTime;
        mEndTime = builder.mEndTime;
        mSessionStartMode = builder.mSessionStartMode;
        mLaunchOptions = builder.mLaunchOptions;
        mViewerCode = builder.mViewerCode;
        mViewerCodeId = builder.mViewerCodeId;
    }

    /**
     * Android uses this to recreate instances from a Parcel. createFromParcel hands off to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<SSessionDesc> CREATOR = new Parcelable.Creator<SSessionDesc>() {
        public SSessionDesc createFromParcel(Parcel in) {
            return new SSessionDesc(in);
        }

        public SSessionDesc[] newArray(int size) {
            return new SSessionDesc[size];
        }
    };

    /**
     * Must read in the same sequence and with the same types that writeToParcel uses; swapping two
     * reads would put values in the wrong fields or throw. A nonzero byte means true.
     */
    protected SSessionDesc(Parcel in) {
        mStartNewMeeting = in.readByte() != 0;
        // The int is an index into ESessionType.values(). For example, a type written with ordinal
        // 2 is restored as values()[2], so this works only while writer and reader share the same
        // constant order. An index outside the array throws ArrayIndexOutOfBoundsException.
        mSessionType = ESessionType.values()[in.readInt()];
        mTicket = in.readString();
        mPersonalUrl = in.readString();
        mPersonalUrlId = in.readInt();
        mMeetingId = in.readInt();
        mMeetingName = in.readString();
        mPhoneNumber = in.readString();
        mConferenceAccessCode = in.readString();
        // Joda's DateTime(long) places the instant in this process's default time zone, so the
        // instant survives but the zone the value was built with does not.
        mStartTime = new DateTime(in.readLong());
        mEndTime = new DateTime(in.readLong());
        mSessionStartMode = ESessionStartMode.values()[in.readInt()];
        // The SLaunchOptions class loader is passed so the nested Parcelable's class can be
        // resolved while unmarshalling.
        mLaunchOptions = in.readParcelable(SLaunchOptions.class.getClassLoader());
        mViewerCode = in.readString();
        mViewerCodeId = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte, 1 for true and 0 for false, which matches the nonzero
        // test on read.
        dest.writeByte((byte) (mStartNewMeeting ? 1 : 0));
        // mSessionType, mStartTime, mEndTime and mSessionStartMode are all dereferenced while
        // writing, so an instance built with any of them set to null cannot be parceled.
        dest.writeInt(mSessionType.ordinal());
        dest.writeString(mTicket);
        dest.writeString(mPersonalUrl);
        dest.writeInt(mPersonalUrlId);
        dest.writeInt(mMeetingId);
        dest.writeString(mMeetingName);
        dest.writeString(mPhoneNumber);
        dest.writeString(mConferenceAccessCode);
        dest.writeLong(mStartTime.getMillis());
        dest.writeLong(mEndTime.getMillis());
        dest.writeInt(mSessionStartMode.ordinal());
        // The caller's flags are passed on, so the nested options are written under the same write
        // context.
        dest.writeParcelable(mLaunchOptions, flags);
        dest.writeString(mViewerCode);
        dest.writeString(mViewerCodeId);
    }

    /**
     * Chained builder whose defaults keep every object field non-null: empty strings, zero ids,
     * false startNewMeeting, Invalid type, Normal start mode, both times at
     * DateTimeUtils.EPOCH_UTC, and a default SLaunchOptions from its own Builder. Setters store
     * their values as given, without checks.
     */
    public static final class Builder {
        private boolean mStartNewMeeting;
        private ESessionType mSessionType = ESessionType.Invalid;
        private String mViewerCode = "";
        private String mViewerCodeId = "";
        private String mTicket = "";
        private String mPersonalUrl = "";
        private int mPersonalUrlId;
        private int mMeetingId;
        private String mMeetingName = "";
        private String mPhoneNumber = "";
        private String mConferenceAccessCode = "";
        private DateTime mStartTime = DateTimeUtils.EPOCH_UTC;
        private DateTime mEndTime = DateTimeUtils.EPOCH_UTC;
        private ESessionStartMode mSessionStartMode = ESessionStartMode.Normal;

        /**
         * Each Builder creates its own default launch options instance.
         */
        private SLaunchOptions mLaunchOptions = new SLaunchOptions.Builder().build();

        /**
         * Each call builds a new instance from the current values. If launch options were never
         * replaced, every instance built from this Builder shares the same SLaunchOptions object.
         */
        public SSessionDesc build() {
            return new SSessionDesc(this);
        }

        public Builder conferenceAccessCode(String val) {
            mConferenceAccessCode = val;
            return this;
        }

        public Builder endTime(DateTime val) {
            mEndTime = val;
            return this;
        }

        public Builder launchOptions(SLaunchOptions val) {
            mLaunchOptions = val;
            return this;
        }

        public Builder meetingId(int val) {
            mMeetingId = val;
            return this;
        }

        public Builder meetingName(String val) {
            mMeetingName = val;
            return this;
        }

        public Builder personalUrl(String val) {
            mPersonalUrl = val;
            return this;
        }

        public Builder personalUrlId(int val) {
            mPersonalUrlId = val;
            return this;
        }

        public Builder phoneNumber(String val) {
            mPhoneNumber = val;
            return this;
        }

        public Builder sessionStartMode(ESessionStartMode val) {
            mSessionStartMode = val;
            return this;
        }

        public Builder sessionType(ESessionType val) {
            mSessionType = val;
            return this;
        }

        public Builder startNewMeeting(boolean val) {
            mStartNewMeeting = val;
            return this;
        }

        public Builder startTime(DateTime val) {
            mStartTime = val;
            return this;
        }

        public Builder ticket(String val) {
            mTicket = val;
            return this;
        }

        public Builder viewerCode(String val) {
            mViewerCode = val;
            return this;
        }

        public Builder viewerCodeId(String val) {
            mViewerCodeId = val;
            return this;
        }
    }
}
